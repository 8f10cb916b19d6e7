/*
 * Provides a DLV source editor that loads a stored file, watches caret events to find the first
 * edit, and parses the text into programs. On the first change it marks the tab title with "* ".
 * After that, every caret event re-marks expressions that use the project's external predicates.
 * This relies on a cached IndexedProgram that is rebuilt only after the first edit or when none
 * exists yet. It also finds the expressions that overlap the selection or caret by turning parser
 * line and column data into text offsets. Separately, it parses text with errors piece by piece,
 * skipping past each failing token and merging whatever was parsed.
 */
package it.cynotro.mat.aspide.closed.gui.syntaxeditor;

import it.cynotro.mat.aspide.closed.GuiUtil;
import it.cynotro.mat.aspide.closed.GuiUtil.ProgramNature;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.syntaxeditor.actions.QuickFixAction;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.Editor;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.gui.GuiComponent;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.model.ProxyFileSupport;
import it.cynotro.mat.aspide.lgpl.model.WorkspaceInterface;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.IndexedProgram;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramExpression;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class DLVSyntaxEditor extends DefaultSyntaxEditor implements Editor,
		GuiComponent {
	/**
	 * Set only by the run-configuration constructor, which leaves dlvFile null; getFile then needs
	 * setDLVFile to be called first.
	 */
	RunConfigurationMemorySupport runConfiguration;
	StorageSupport dlvFile;
	/**
	 * Cached parse of the editor text, used by updateSources to look up expressions by predicate
	 * name.
	 */
	IndexedProgram currentProgram;
	public DLVSyntaxEditor(StorageSupport dlvFile) {
		super(null);
		setDLVFile(dlvFile);
	}

	public DLVSyntaxEditor(RunConfigurationMemorySupport runConfiguration) {
		super(null);
		this.runConfiguration = runConfiguration;
	}

	@Override
	public void initKit() {
		syntaxKit = DLVSyntaxKit.initKit();
	}

	@Override
	public File getFile() {
		// A new File is built on every call from the storage support's absolute path.
		return new File(dlvFile.getAbsolutePath());
	}

	public void setDLVFile(StorageSupport dlvFile) {
		this.dlvFile = dlvFile;
	}

	@Override
	public Color getSelectionColor() {
		// Color.decode parses the preference string as an integer colour value and throws
		// NumberFormatException if it cannot.
		return Color
				.decode(((GuiSetting) GuiAbstractManager.getInstance()
						.getSetting()).getPreferencesSettings()
						.getSelectionColor());
	}

	public StorageSupport getDlvFile() {
		return dlvFile;
	}

	@Override
	public void initializeEditor() {
		String lang = "text/java"; //$NON-NLS-1$

		this.setContentType(lang);
		this.requestFocusInWindow();
	}

	public void updateHighlighter() {
		Object action = this.getActionMap().get("quick-fix");
		if (action instanceof QuickFixAction) {
			((QuickFixAction) action).updateHighlighter();
		}
	}

	@Override
	public void init() {
		selectionColor = Color
				.decode(((GuiSetting) GuiAbstractManager.getInstance()
						.getSetting()).getPreferencesSettings()
						.getDefaultEditorSelectionColor());

		initKit();

		initComponents();

		initializeEditor();

		ProjectInterface project = WorkspaceInterface.getWorkspace().getProjectContainsFile(getFile());
		// The storage support registered in the containing project wins. If no project contains
		// the file, the editor's own dlvFile is used.
		StorageSupport storageSupport = project != null ? project.getStorageSupportByAbsolutePath(getFile().getAbsolutePath()) : dlvFile;
		try {
			addText(storageSupport);
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane
			.showMessageDialog(
					this,
					"Could not load file content: "
							+ e.getMessage(),
					"Could not load file content",
					JOptionPane.ERROR_MESSAGE);
		}
		// This snapshot is the baseline the caret listener compares against to detect the first
		// edit.
		originalText = getText();
		((SyntaxDocument) getDocument()).clearUndo();

		// The listener is attached only after the baseline exists, and the undo history has
		// already been cleared, so the loaded text is not treated as an edit.
		addCaretEvent();
		this.setCaretPosition(0);

		updateHighlighter();
	}

	public void updateProgramContent() throws UnsupportedEncodingException, ParseException{
		// If the file has no ASP storage support, the natures list stays empty and the text is
		// parsed with none.
		StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(getFile());

		List<ProgramNature> natures = new ArrayList<>();
		if (storageSupport!=null && storageSupport instanceof StorageAspSupport)
			natures.addAll(GuiUtil.getNatures((StorageAspSupport) storageSupport));	

		// Wrapping the program in an IndexedProgram allows the lookup by predicate name in
		// updateSources.
		currentProgram = new IndexedProgram(GuiUtil.getProgram(getText(),true, natures));

	}

	public void updateSources(boolean clearProgram){
		StorageSupport storageSupport = Workspace.getWorkspace().getStorageSupport(getFile());
		boolean canMark=false;
		// Marking is allowed when the file has no storage support or no open-choice preference.
		// Otherwise it is allowed unless the preference excludes the external-predicate feature.
		if(storageSupport == null || storageSupport.getOpenChoicePreference() == null)
				canMark=true;
		else 
				canMark=!storageSupport.getOpenChoicePreference().getExcludeFeatures().contains(Features.FEATURE_MARK_EXTERNAL_PREDICATES);
		if(canMark && Workspace.getWorkspace().getProjectContainsFile(getFile()) != null){
			List<ProgramPredicate> predicates=Workspace.getWorkspace().getProjectContainsFile(getFile()).getExternalPredicates();
			// The text is re-parsed only when nothing is cached or the caller asks for it. If
			// parsing fails, the error is ignored and currentProgram keeps its previous value,
			// which may be null.
			if (currentProgram==null || clearProgram)	
				try {
					updateProgramContent();
				} catch (UnsupportedEncodingException | ParseException e) {
				}
			// Each expression that uses an external predicate's name is marked in the document as
			// a source of that predicate.
			if (currentProgram!=null)
				for (ProgramPredicate pred : predicates) 
					for (ProgramExpression expression : currentProgram.getExpressionWithPredicates(pred.getName())) 
						((SyntaxDocument) getDocument()).markExpressionAsSource(this,expression,pred);
		}

		// Revalidate and repaint are queued on the event thread, so they run after the current
		// event finishes.
		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				DLVSyntaxEditor.this.revalidate();
				DLVSyntaxEditor.this.repaint();
			}
		});
	}

	@Override
	protected void addCaretEvent() {
		addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				// Until the first edit, each caret move compares the full text with the baseline.
				// Once modified is set, each caret move re-marks using the cached program without
				// re-parsing.
				if (!modified) {
					String currentText = getText();
					if (!currentText.equals(originalText)) {
						modified = true;
						File f = getFile();
						// For a proxy file, the view is renamed through its normal file, so the "*
						// " prefix goes on the title the user sees.
						if (ProxyFileSupport.isProxyFile(getFile())) {
							ProxyFileSupport proxySupport = new ProxyFileSupport(
									getFile());
							f = proxySupport.getNormalFile();
						}
						GuiAbstractManager.getInstance().renameView(
								f,
								"* " //$NON-NLS-1$
										+ f.getName());
						updateSources(true);
					}
				}else 
					updateSources(false);
			}
		});
	}

	/**
	 * 
	 * @return a list of programs: the first one is the complete program, the second one holds the selected expressions 
	 * @throws UnsupportedEncodingException
	 * @throws ParseException 
	 */
	public List<Program> getSelectedExpressions() throws UnsupportedEncodingException, ParseException {
		// Only the arithmetic-term and existential-term features are turned into natures here,
		// unlike updateProgramContent, which asks GuiUtil.
		List<ProgramNature> natures = new ArrayList<>();
		StorageSupport storageSupport = WorkspaceInterface.getWorkspace().getStorageSupport(getFile());
		if (storageSupport!=null && storageSupport instanceof StorageAspSupport){
			if (((StorageAspSupport)storageSupport).isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM))
				natures.add(ProgramNature.ARITHMETIC_EXPRESSION);
			if (((StorageAspSupport)storageSupport).isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
				natures.add(ProgramNature.EXISTENTIAL_TERMS);
		}		

		Program program = GuiUtil.getProgram(getText(), natures);
		List<Program> output=new ArrayList<>();
		output.add(program);

		Program selectedRules = new Program();
		int selectionStart = this.getSelectionStart();
		int selectionEnd = this.getSelectionEnd();
		if (selectionEnd == selectionStart) {
			// With no selection and the selection start at 0, the caret position is used as a
			// zero-width range, so only an expression that spans the caret can match.
			if (selectionStart == 0)
				selectionStart = selectionEnd = this.getCaretPosition();
		}

		for (Expression exp : program) {
			if (exp instanceof ProgramExpression){
				int start = getStartPosition(exp, getText());
				int end = getEndPosition(exp, getText());
				// The bounds are strict. For a selection from 10 to 20, an expression from 5 to 15
				// matches because 15 lies strictly inside. An expression spanning exactly 10 to 20
				// matches none of the three tests.
				if ((start > selectionStart && start < selectionEnd)
						|| (end > selectionStart && end < selectionEnd)
						|| (start < selectionStart && end > selectionEnd)) {
					selectedRules.add((ProgramExpression) exp);
				}	
			}
		}	
			output.add(selectedRules);

			return output;
		}

	/**
	 * Adds the expression's begin column to getStartLine for its begin line. The end value is
	 * computed the same way as in getEndPosition but is not returned here.
	 */
	int getStartPosition(Expression expression, String text){
		int start = getStartLine(expression.getBeginLine(), text);
		int end = start;
		if (expression.getBeginLine() != expression
				.getEndLine()) {
			end = getStartLine(
					expression.getEndLine(),
					text);
			end = end
					+ expression
							.getEndColumn();
		} else
			end = start
					+ expression
							.getEndColumn();
		start = start
				+ expression
						.getBeginColumn();

		return start;
	}
	/**
	 * Adds the end column to getStartLine for the end line, and uses the begin line when the
	 * expression sits on one line.
	 */
	int getEndPosition(Expression expression, String text){

		int start = getStartLine(expression.getBeginLine(), text);
		int end = start;
		if (expression.getBeginLine() != expression
				.getEndLine()) {
			end = getStartLine(
					expression.getEndLine(),
					text);
			end = end
					+ expression
							.getEndColumn();
		} else
			end = start
					+ expression
							.getEndColumn();
		start = start
				+ expression
						.getBeginColumn();


		return end;
	}

	public Program getProgramInEditor(){
		// A trailing newline is appended before the text is parsed.
		String code = getText()+'\n';
		Program program = new Program();
		new HashMap<>();
		boolean stop = false;
		Director director = null; 
		Program p = null;
		// The loop stops only after a parse of the remaining text succeeds. Each failure cuts the
		// text past the failing token, so the remaining text shrinks on every pass.
		while (!stop) {
			Builder builder = new SimpleProgramBuilder();
			try {
				InputStream inputStream = new ByteArrayInputStream(code.getBytes("UTF-8"));
				director = new Director(inputStream);
				director.configureBuilder(builder);
				director.setParseAnnotation(true);
				try {
					director.start();
					// On success the builder's product is the whole program for the remaining
					// text.
					p = (Program) builder.getProductHandler();
					stop = true;
				} catch (ParseException e) {
					try {
						inputStream.close();
					} catch (IOException e1){}
					// parser stopped: skip past the failing token and parse the rest
					int endLine=e.currentToken.endLine;
					int endColumn=e.currentToken.endColumn;
					String oldCode=code;
					code = code.substring(getStartLine(endLine, code)+endColumn);
					// If the cut leaves the text unchanged, one character is dropped so the next
					// pass cannot fail at the same place forever.
					if(code.equals(oldCode)){
						code=code.substring(1);
					}

					// Expressions the builder completed before the error are kept and merged
					// below.
					p = (Program) builder.getProductHandler();

				}
			}catch (UnsupportedEncodingException e){
				// An encoding failure yields an empty program for this pass, and stop stays false.
				p = new Program();
			}

			// merge parsed expressions
			for (Expression exp : p) {
				// Results from every pass are appended in order, so the returned program holds
				// what could be parsed from each piece of the text.
				program.add(exp);
			}


		}
		return program;

	}

}
