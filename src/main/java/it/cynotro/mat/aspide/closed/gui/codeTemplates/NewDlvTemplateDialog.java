/*
 * Supplies the parsing step for the new-template dialog. The typed text is turned into bytes with
 * the platform default charset and fed to CodeTemplatesParser, and its templates are returned. A
 * ParseException reaches the OK handler, which keeps the dialog open.
 */
package it.cynotro.mat.aspide.closed.gui.codeTemplates;

import it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser.CodeTemplatesParser;
import it.cynotro.mat.aspide.closed.gui.codeTemplates.dlvTemplateParser.ParseException;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.swing.JFrame;

public class NewDlvTemplateDialog extends NewCodeTemplateDialog {

	public NewDlvTemplateDialog(JFrame owner) {
		super(owner);
	}

	@Override
	protected List<Template> getTemplates(String template) throws ParseException {
		ByteArrayInputStream bytesTemplate = new ByteArrayInputStream(template.getBytes());
		CodeTemplatesParser parser = new CodeTemplatesParser(bytesTemplate);
		parser.parse();	
		return parser.getCodeTemplates();
	}

}
