/*
 * Supplies the file parsing for the lazy proxy, turning a model file into a Model through the
 * static ParserModel.parse. File, parse and no-model exceptions propagate to the proxy, which
 * prints them and returns null.
 */
package it.cynotro.mat.aspide.closed.external.visual.building.aspSupport;

import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.exception.NoModelParseException;
import it.cynotro.mat.wrapper.util.parseModel.ParserModel;

import java.io.File;
import java.io.FileNotFoundException;

public class DlvModelProxy extends AspModelProxy<Model> {

	public DlvModelProxy(File modelFile) {
		super(modelFile);
	}

	@Override
	protected Model parseFile() throws FileNotFoundException, ParseException, NoModelParseException {
		new ParserModel();
		return ParserModel.parse(modelFile);
	}

}
