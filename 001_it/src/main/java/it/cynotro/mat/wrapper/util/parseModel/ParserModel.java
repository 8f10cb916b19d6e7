/*
 * Parses a printed model into a Model by driving the parser Director with a ModelProductBuilder,
 * whose product handler is cast to ParsedModel. If any parsed expression was refused,
 * NoModelParseException is thrown. A null stream gives null.
 */
package it.cynotro.mat.wrapper.util.parseModel;

import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.exception.NoModelParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ParserModel {
	
	public Model parse(InputStream stream) throws ParseException, NoModelParseException {
		ParsedModel p = null;
		if (stream != null) {
			Director d = new Director(stream);
			Builder b = new ModelProductBuilder();
			((ModelProductBuilder) b).setTrace(false);
			d.configureBuilder(b);
			d.start();
			p = (ParsedModel) b.getProductHandler();
			if(p.isNoModel()) throw new NoModelParseException(); else return p.getModel();
		}
		return null;
	}

	public Model parse(File file) throws FileNotFoundException, ParseException, NoModelParseException {
		FileInputStream in = new FileInputStream(file);
		try {
			return parse(in);
		} finally {
			// The stream is closed whether parsing succeeds or throws; a failure to close is
			// ignored so it cannot replace the parse result or exception.
			try { in.close(); } catch (IOException e) { }
		}
	}
	
}
