package it.cynotro.mat.dlv.program;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A program that keeps enough to know a file's predicates and schemas without holding all its
 * data: only the first fact of each predicate (name and arity), every rule, constraint and other
 * statement, and of the comments only the @schema annotations.
 */
public class LazyProgram extends Program {

	private static final long serialVersionUID = 1L;

	private Set<List<ProgramPredicate>> factPredicates = new HashSet<List<ProgramPredicate>>();

	@Override
	public boolean add(Expression expression) {
		if (expression instanceof Rule && ((Rule) expression).isFact()
				&& !factPredicates.add(((Rule) expression).getHead().getPredicates()))
			return false;
		if (expression instanceof Comment && !((Comment) expression).getContent().trim().startsWith("@schema"))
			return false;
		return super.add(expression);
	}

	@Override
	public void clear() {
		factPredicates.clear();
		super.clear();
	}
}
