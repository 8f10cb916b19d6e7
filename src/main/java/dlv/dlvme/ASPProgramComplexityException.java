/*
 * Holds why a program was rejected as too complex: either an ASPType or an ASPFactsSize from
 * ASPFileChecker, each set by its own constructor, which getMessage turns into a fixed sentence.
 */
package dlv.dlvme;

public class ASPProgramComplexityException extends Exception {
	ASPFileChecker.ASPType aspType = null;
	ASPFileChecker.ASPFactsSize aspFactsSize = null;
	
	public ASPProgramComplexityException(ASPFileChecker.ASPType aspType) {
		this.aspType = aspType;
	}
	
	public ASPProgramComplexityException(ASPFileChecker.ASPFactsSize aspFactsSize) {
		this.aspFactsSize = aspFactsSize;
	}
	
	public ASPFileChecker.ASPFactsSize getAspFactsSize() {
		return aspFactsSize;
	}
	
	public ASPFileChecker.ASPType getAspType() {
		return aspType;
	}
	
	@Override
	public String getMessage() {
		// Each constructor sets only one field, so the other stays null; the type is tested first.
		if (aspType != null) {
			if (aspType == ASPFileChecker.ASPType.DISJUNCTIVE) return "The program is disjunctive";
			else if (aspType == ASPFileChecker.ASPType.NOT_STRATIFIED) return "The program is not stratified";
		} else if (aspFactsSize != null) {
			if (aspFactsSize == ASPFileChecker.ASPFactsSize.MORE_THAN_500) return "The size of the input is more than 500";
			else if (aspFactsSize == ASPFileChecker.ASPFactsSize.MORE_THAN_100)  return "The size of the input is more than 100";
		}
		// Reached when the set field is null, such as a null passed to a constructor.
		return "";
	}
}
