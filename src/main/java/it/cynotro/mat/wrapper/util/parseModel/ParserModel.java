/*
 * Static helpers moving between DLV programs, models and text. The parse overloads run a Director
 * over a stream, reader or file with a ModelProductBuilder, then throw NoModelParseException when
 * the resulting ParsedModel is flagged as no-model. parseOutputModel instead lets the Director
 * feed solver output to a DLVResultBuilder and collects every model it reports. convertInAtoms and
 * convertInProgram flatten a model's literals and afterwards restore its predicate cursor.
 */
package it.cynotro.mat.wrapper.util.parseModel;

import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.Disjunction;
import it.cynotro.mat.dlv.program.Expression;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.Rule;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;
import it.cynotro.mat.wrapper.Predicate;
import it.cynotro.mat.wrapper.exception.NoModelParseException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class ParserModel {

	/**
	 * Prende un programma DLV e ne crea un modello
	 * 
	 * @param prog
	 *            il programma da convertire in modello
	 */
	public static Model convertInModel(Program prog) throws ParseException, NoModelParseException {

		ParsedModel m = new ParsedModel();

		for (Expression expr : prog) {
			// Throws at the first expression that is neither a directive nor a ground single-atom
			// fact, so no partial model is returned.
			m.add(expr);
			if (m.isNoModel()){
				throw new NoModelParseException();
			}
		}
		return m;
	}
	
	/**
	 * Converte un modello in un elenco di atomi
	 */
	public static List<Atom> convertInAtoms(Model model) {
		List<Atom> atoms = new ArrayList<Atom>();
		
		// The predicate cursor is shared state, so its position is saved before the full walk and
		// restored afterwards.
		int curInd = model.getCursor();
		
		model.beforeFirst();
		while (model.hasMorePredicates()) {
			Predicate p = model.nextPredicate();
			p.beforeFirst();
			while (p.hasMoreLiterals()) {
				Literal l = p.nextLiteral();
				atoms.add(l.getAtom());
			}
		}
		
		// Restores the saved position through absolute, which is given the saved cursor plus one.
		model.absolute(curInd+1);
		return atoms;
	}
	
	/**
	 * Converte un modello in un programma
	 */
	public static Program convertInProgram(Model model) {

		int curInd = model.getCursor();
		
		Program prog = new Program();
		model.beforeFirst();
		while (model.hasMorePredicates()) {
			Predicate p = model.nextPredicate();
			p.beforeFirst();
			while (p.hasMoreLiterals()) {
				Literal l = p.nextLiteral();
				// Each literal becomes a fact rule whose head holds that literal's atom alone.
				prog.add(new Rule(new Disjunction(l.getAtom())));
			}
		}
		
		model.absolute(curInd+1);
		
		return prog;
	}
	
	/**
	 * Effettua il parsing dei dati contenuti nell'<code>InputStream</code> e
	 * restituisce un <code>Model</code>
	 * 
	 */
	public static Model parse(InputStream in) throws ParseException,
			NoModelParseException {

		return parse(in, false);
	}

	/**
	 * Effettua il parsing dei dati contenuti nell'<code>InputStream</code> e
	 * restituisce un <code>Model</code>
	 * 
	 */
	public static Model parse(InputStream in, boolean dlv2) throws ParseException,
			NoModelParseException {

		// A null input returns null instead of throwing.
		if (in != null) {
			Director d = new Director(in);

			ModelProductBuilder m1pb = new ModelProductBuilder(dlv2);

			m1pb.setTrace(false);

			d.configureBuilder(m1pb);

			d.start();

			// The cast holds because ModelProductBuilder installs a ParsedModel as its handler.
			ParsedModel m = (ParsedModel) m1pb.getProductHandler();
			if (m.isNoModel()) {
				throw new NoModelParseException();
			}

			return m;
		}

		return null;
	}
	
	
	/**
	 * Effettua il parsing dei dati contenuti nell'<code>Reader</code> e
	 * restituisce un <code>Model</code>
	 * 
	 */
	public static Model parse(Reader in) throws ParseException,
			NoModelParseException {

		return parse(in, false);
	}
	
	/**
	 * Effettua il parsing dei dati contenuti nell'<code>Reader</code> e
	 * restituisce un <code>Model</code>
	 * 
	 */
	public static Model parse(Reader in, boolean dlv2) throws ParseException,
			NoModelParseException {

		if (in != null) {
			Director d = new Director(in);

			ModelProductBuilder m1pb = new ModelProductBuilder(dlv2);

			m1pb.setTrace(false);

			d.configureBuilder(m1pb);

			d.start();

			ParsedModel m = (ParsedModel) m1pb.getProductHandler();
			if (m.isNoModel()) {
				throw new NoModelParseException();
			}

			return m;
		}

		return null;
	}

	public static List<Model> parseOutputModel(String data) throws ParseException, NoModelParseException{
		// A blank or whitespace-only string returns null; other text is turned into bytes with the
		// platform default charset and parsed in the default dialect.
		if (data.trim().equals("")) return null;
		return parseOutputModel(new ByteArrayInputStream(data.getBytes()), false);
	}
	
	
	public static List<Model> parseOutputModel(InputStream in, boolean dlv2) throws ParseException,
			NoModelParseException {
		
		final List<Model> models = new ArrayList<Model>();

		Director d = new Director(in);
		
		// The reader wraps the same stream the Director reads, and the error reader and writer are
		// null.
		DLVResultBuilder resultBuilder = new DLVResultBuilder(new BufferedReader(new InputStreamReader(in)), null, null,dlv2);
		try {
			// Each model reported is appended in report order to the final list captured by the
			// handler.
			resultBuilder.subscribe(new ModelHandler(){

				@Override
				public void handleResult(DLVInvocation invocation,
						ModelResult result) {
					models.add((Model) result);
				}
				
			});
		} catch (DLVInvocationException e) {
			// A subscription failure is only printed, and parsing goes on, so the returned list
			// may stay empty.
			e.printStackTrace();
		}
		
		d.configureDlvInvocation(resultBuilder);
		
		d.parseOutput();
		
		return models;
	}
	
	public static void main(String[] args) {
		
		// Sample output holding two answer sets, each printed after parsing.
		String prog = "{a, b}{c, b}";
		
		try {
			for (Model model : ParserModel.parseOutputModel(prog)) {
				System.out.println(model.toString());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (NoModelParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Effettua il parsing dei dati contenuti nell'<code>File</code> e
	 * restituisce un <code>Model</code>
	 */
	public static Model parse(File file) throws FileNotFoundException, ParseException,
			NoModelParseException {

		FileInputStream in = new FileInputStream(file);
		// The finally block closes the file stream whether parse returns normally or throws.
		try {
			return parse(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// Closing failed after parsing; the result stands.
			}
		}
	}

	

	static final class Holder {
		private boolean value;

		private Holder() {
		}
	}



}
