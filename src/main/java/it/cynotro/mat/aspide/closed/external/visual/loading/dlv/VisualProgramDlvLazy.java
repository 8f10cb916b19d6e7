/*
 * Visual DLV program that keeps some expressions as full visual expressions and the rest only as
 * text, and merges both back in reading order. alternateReading marks each entry as normal (true)
 * or text (false). removedVisualExprsIndexes holds the original positions of normal entries that
 * have since been removed.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspide.closed.visual.model.program.QueryEntity;
import it.cynotro.mat.aspide.closed.visual.model.program.VisualExpressionImpl;
import it.cynotro.mat.aspide.lgpl.visual.model.VisualExpression;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.LazyProgram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class VisualProgramDlvLazy extends VisualProgramDlv {

    List<Boolean> alternateReading = new LinkedList<Boolean>();
    List<ExpressionInFile> expressionsInFile = new ArrayList<ExpressionInFile>();
    List<Integer> removedVisualExprsIndexes = new ArrayList<Integer>();
    LazyProgram tmpLazyProgram = new LazyProgram();

    @Override
    public boolean add(Expression expr) {
        // When tmpLazyProgram accepts the expression, it takes the normal visual path; otherwise
        // it is kept only as text.
        boolean added = tmpLazyProgram.add(expr);
        if (added)
            return super.add(expr);
        return addLazy(expr);
    }

    public boolean addLazy(Expression expr) {
        String content = expr.toString();
        // One trailing newline is stripped, so a. followed by a newline becomes a.
        if (content.endsWith("\n"))
            content = content.substring(0, content.length() - 1);
        ExpressionInFile exprInFile = new ExpressionInFile(content);
        expressionsInFile.add(exprInFile);
        alternateReading.add(false);
        return true;
    }

    public void clearTemporaryLazyProgram() {
        tmpLazyProgram.clear();
    }

    public List<VisualExpression> getAllVisualExpressions(boolean includeQueries) {
        if (includeQueries) {
            return getAllVisualExpressions();
        }
        List<VisualExpression> vExpressions = new LinkedList<VisualExpression>();
        for (VisualExpression vExpr : getAllVisualExpressions()) {
            if (!(vExpr instanceof QueryEntity))
                vExpressions.add(vExpr);
        }
        return vExpressions;
    }

    public List<VisualExpression> getAllVisualExpressions() {
        List<VisualExpression> vExprs = new ArrayList<VisualExpression>();
        Iterator<VisualExpression> itNormal = visualExpressions.listIterator();
        Iterator<ExpressionInFile> itLazy = expressionsInFile.listIterator();
        int counterNormalVisualExprs = 0;
        // A removed normal entry is skipped without advancing itNormal, because it is no longer in
        // visualExpressions, but it still counts as an original position.
        for (boolean isNormalExpr : alternateReading) {
            if (isNormalExpr) {
                if (!removedVisualExprsIndexes.contains(counterNormalVisualExprs)) {
                    vExprs.add(itNormal.next());
                }
                counterNormalVisualExprs++;
            } else {
                vExprs.add(itLazy.next());
            }
        }
        return vExprs;
    }

    @Override
    public void removeVisualExpression(VisualExpression vExpr) {
        // The original position is found before the super call, while vExpr is still in
        // visualExpressions.
        int index = originalIndex(visualExpressions.indexOf(vExpr));
        super.removeVisualExpression(vExpr);
        removedVisualExprsIndexes.add(index);
    }

    @Override
    public void addVisualExpression(VisualExpression visualExpression) {
        super.addVisualExpression(visualExpression);
        alternateReading.add(true);
    }

    @Override
    public void addVisualExpression(VisualExpression visualExpression, int position) {
        super.addVisualExpression(visualExpression, position);
        int original = originalIndex(position);
        int mixed = 0;
        // Counts true entries, with trues++ evaluated only on true ones, and stops at the entry
        // whose count equals original; if none is found, the new entry is appended. For example,
        // [false, true, true] with original 1 stops at mixed 2.
        for (int trues = 0; mixed < alternateReading.size(); mixed++) {
            if (alternateReading.get(mixed) && trues++ == original)
                break;
        }
        alternateReading.add(mixed, true);
        // Removed positions at or after the insertion point shift up by one so they stay aligned
        // with alternateReading.
        for (int i = 0; i < removedVisualExprsIndexes.size(); i++) {
            if (removedVisualExprsIndexes.get(i) >= original)
                removedVisualExprsIndexes.set(i, removedVisualExprsIndexes.get(i) + 1);
        }
    }

    /**
     * Maps a position in visualExpressions to its original position by skipping removed ones. For
     * example, with original position 1 removed, index 1 maps to 2, and -1 maps to -1.
     */
    private int originalIndex(int index) {
        int original = -1;
        for (int seen = -1; seen < index; ) {
            original++;
            if (!removedVisualExprsIndexes.contains(original))
                seen++;
        }
        return original;
    }

    class ExpressionInFile extends VisualExpressionImpl<String> {

        public ExpressionInFile(String content) {
            super(content);
        }

    }
}
