package it.cynotro.mat.aspide.closed.errorManager;

/**
 * Pairs a suggestion code with the element to fix and the element that fixes it. Nothing checks
 * the type arguments against the code, so callers must pass the types that the constant's comment
 * asks for.
 */
public class SuggestionDescriptor<TypeElementToFix, TypeElementThatFixes> {

	/**
	 * This suggestion can be performed if the elementToFix parameter implements
	 * the ClosedAtomRepresentation interface
	 * 
	 */
	public static final int BIND_TERM = 1;

	/**
	 * This suggestion's elementToFix parameter must be an instance of the class
	 * Literal
	 */
	public static final int REMOVE_NEGATION = 2;

	/**
	 * This suggestion can be performed if the elementToFix parameter is
	 * implements the ClosedAtomRepresentation interface
	 */
	public static final int RENAME_PREDICATE = 3;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of the class String
	 */
	public static final int REMOVE_TERMS = 4;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of the class String
	 */
	public static final int ADD_USED_TERM = 5;

	/**
	 * This suggestion can be performed if the elementToFix parameter can be
	 * null.
	 */
	public static final int ADD_NEW_TERM = 6;

	/**
	 * This suggestion can be performed if the elementToFix parameter can be
	 * null.
	 */
	public static final int ADD_UNDERSCORES = 7;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of the class VariableAssignment
	 */
	public static final int REMOVE_UPPER_GUARD = 8;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of the class VariableAssignment
	 */
	public static final int REMOVE_LOWER_GUARD = 9;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of IConditionWrapper
	 */
	public static final int VISUAL_SPLIT_SET_ENTITY = 10;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of IConditionWrapper
	 */
	public static final int VISUAL_EDIT_SET_ENTITY = 11;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of String
	 */
	public static final int OPEN_FILE = 12;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of String and the elementThatFixes is an instance of the class
	 * NewAtom
	 * */
	public static final int VISUAL_ADD_NEW_ATTRIBUTES_IN_PREDICATE = 13;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of String
	 */
	public static final int SPLIT_NOT_SAFE_RULE = 14;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of NewAtom
	 */
	public static final int USE_DOMAIN_ATOM = 15;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance NewAtom If the name of the database schema cannot be found the
	 * other parameter should be a String
	 * */
	public static final int SCHEMA_ADD_NEW_ATTRIBUTES = 16;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of UsedTerm*
	 * 
	 * * Note that the current implementation of the Database Schema needs that
	 * this suggestion can be applied if the atom's name is not wrong. Thus,
	 * errors/warnings like this can be checked only after the SpellChecking
	 * stage
	 * */
	public static final int SCHEMA_REMOVE_ATTRIBUTES = 17;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of NewAtom, and the other parameter is an instance of String
	 * */
	public static final int SCHEMA_ADD_USED_ATTRIBUTE = 18;

	/**
	 * This suggestion can be performed if the elementToFix parameter is an
	 * instance of UsedTerm, and the other parameter is an instance of
	 * DbTermPointer
	 * 
	 * * Note that the current implementation of the Database Schema needs that
	 * this suggestion can be applied if the atom's name is not wrong. Thus,
	 * errors/warnings like this can be checked only after the SpellChecking
	 * stage
	 */
	public static final int SCHEMA_CHANGE_ATTRIBUTE_NAME = 19;

	/**
	 * This suggestions can be applied in the DLV2 query exerciser, in order to
	 * set the use of exists terms inside queries
	 * */
	public static final int ENABLE_EXISTS_TERMS = 20;

	/**
	 * This suggestions can be applied in the DLV2 query exerciser, in order to
	 * set the use of arithmetic expressions inside queries
	 * */
	public static final int ENABLE_ARITHMETIC_EXPRESSIONS = 21;

	/**
	 * This suggestion is applied when a test must have at least a RunConfiguration
	 * and no RunConfigurations have been created yet, but the user can use an existing RunConfiguration.
	 * The elementToFix is a TestData, and the elementThatFixes
	 * is a RunConfiguration
	 * */
	public static final int IMPORT_EXISTING_RUN_CONFIGURATION_IN_TEST = 22;

	/**
	 * This suggestion is applied when a test must have at least a RunConfiguration
	 * and no RunConfigurations have been created yet.
	 * The elementToFix is a TestData, and the elementThatFixes
	 * is a RunSolver
	 * */
	public static final int IMPORT_NEW_RUN_CONFIGURATION_IN_TEST = 23;

	/**
	 * This suggestion is applied when a test has a RunConfiguration, but the
	 * imported LocalFile has not been selected as solver by any RunSolvers of 
	 * the RunConfiguration.
	 * The elementToFix and the elementThatFixes are instances of RunSolver
	 * */
	public static final int SET_SOLVER_OF_EXISTING_RUN_CONFIGURATION_IN_TEST = 24;

	/**
	 * This suggestion is applied when a test has a RunConfiguration, but any RunSolvers
	 * have the property SetDefault to true.
	 * The elementToFix and the elementThatFixes are instances of RunSolver
	 * */
	public static final int SET_DEFAULT_SOLVER_IN_TEST = 25;

	/**
	 * One of the constants above, 1 to 25. The constructor and the setter accept any int without
	 * checking it.
	 */
	int typeSuggestion;
	TypeElementToFix elementToFix;
	TypeElementThatFixes elementThatFixes;

	/**
	 * No argument is validated. elementToFix may be null for codes such as ADD_NEW_TERM and
	 * ADD_UNDERSCORES.
	 */
	public SuggestionDescriptor(int typeSuggestion, TypeElementToFix elementToFix, TypeElementThatFixes elementThatFixes) {
		this.typeSuggestion = typeSuggestion;
		this.elementToFix = elementToFix;
		this.elementThatFixes = elementThatFixes;
	}

	public TypeElementToFix getElementToFix() {
		return elementToFix;
	}

	/**
	 * Replacing the element does not change typeSuggestion, so the new value must still match the
	 * type that the current code expects.
	 */
	public void setElementToFix(TypeElementToFix elementToFix) {
		this.elementToFix = elementToFix;
	}

	public TypeElementThatFixes getElementThatFixes() {
		return elementThatFixes;
	}

	/**
	 * Some codes accept more than one type here. For example, SCHEMA_ADD_NEW_ATTRIBUTES takes a
	 * String when the schema name is not found.
	 */
	public void setElementThatFixes(TypeElementThatFixes elementThatFixes) {
		this.elementThatFixes = elementThatFixes;
	}

	public int getTypeSuggestion() {
		return typeSuggestion;
	}

	/**
	 * Changing the code leaves both elements as they are. Update them together so they keep
	 * matching the types that the new code expects. No equals or hashCode is defined, so
	 * descriptors with the same content are still distinct keys.
	 */
	public void setTypeSuggestion(int typeSuggestion) {
		this.typeSuggestion = typeSuggestion;
	}
}
