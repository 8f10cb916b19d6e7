/*
 * Parses a storage support into a visual program, reading the editor's in-memory content when
 * present and the file on disk otherwise. DLV files go through a dlv Director with
 * VisualProgramBuilder, ASP-Core-2 files through AspCore2Parser with VisualProgramAspCore2Builder,
 * and lazy loading through a Director with VisualProgramBuilderLazy. Each path closes the stream
 * after parsing, takes the builder's product handler as the program, and then calls
 * insertQueriesForRules. The DLV and lazy paths also apply the program comment and the schema
 * directives.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspide.closed.external.visual.loading.ProgramParser;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.visual.model.program.Program;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VisualParser implements ProgramParser {
	@Override
	public Program parse(StorageAspSupport storageSupport) throws FileNotFoundException, ParseException, Exception {
		return parse(storageSupport, false);
	}

	public Program parseDLVFile(StorageAspSupport dlvFile, InputStream inputStream) throws ParseException {
		VisualProgramDlv visualProgram = null;
		// Annotations and arithmetic expressions are always enabled for DLV files; existential
		// terms are enabled only when the file has that feature switched on.
		Director director = new Director(inputStream);
		VisualProgramBuilder builder = new VisualProgramBuilder();
		builder.setTrace(false);
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		director.setArithmeticExpression(true);
		if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
			director.setExistentialTerms(true);
		}
		// The stream is closed once parsing ends; a parse error is rethrown.
		try {
			director.start();
		} catch (ParseException e) {
			try {
				inputStream.close();
			} catch (IOException e1) {
			}
			throw e;
		}
		try {
			inputStream.close();
		} catch (IOException e1) {
		}
		// VisualProgramBuilder installs a VisualProgramDlv as its product handler, which makes
		// this cast hold. Queries are inserted before annotations are applied.
		visualProgram = (VisualProgramDlv) builder.getProductHandler();
		visualProgram.insertQueriesForRules();
		manageAnnotations(builder, visualProgram);
		return visualProgram;
	}

	/**
	 * The stream is closed once parsing ends; an exception from the parser is rethrown. Schema
	 * directives are not applied on this path.
	 */
	public Program parseAspCore2File(InputStream inputStream) throws ParseException, it.cynotro.mat.aspcore2.parser.ParseException {
		VisualProgramDlv visualProgram = null;
		AspCore2Parser director = new AspCore2Parser(inputStream);
		// This builder's product handler is a VisualProgramDlv, so the ASP-Core-2 result shares
		// the DLV visual program type.
		VisualProgramAspCore2Builder builder = new VisualProgramAspCore2Builder();
		builder.setTrace(false);
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		try {
			director.start();
		} catch (Exception e) {
			try {
				inputStream.close();
			} catch (IOException e1) {
			}
			throw e;
		}
		try {
			inputStream.close();
		} catch (IOException e1) {
		}
		visualProgram = (VisualProgramDlv) builder.getProductHandler();
		visualProgram.insertQueriesForRules();
		return visualProgram;
	}

	public Program parse(StorageAspSupport storageSupport, boolean suppressParseException)
			throws FileNotFoundException, ParseException, Exception {
		InputStream inputStream;
		String content = storageSupport.getFileContent();// there is the content of the file,
														// if it is not opened the content is null
		if (content != null) {
			inputStream = new ByteArrayInputStream(content.getBytes());
		} else {
			inputStream = new FileInputStream(new File(storageSupport.getAbsolutePath()));
		}
		// DLVFile is tested before AspCore2File, and any other storage type yields an empty
		// Program.
		if (storageSupport instanceof DLVFile) {
			return parseDLVFile(storageSupport, inputStream);
		} else {
			if (storageSupport instanceof AspCore2File) {
				return parseAspCore2File(inputStream);
			}
		}
		return new Program();
	}

	/**
	 * Hands the builder's program comment to the program, then for each schema directive name
	 * applies only the first Schema in its list.
	 */
	private void manageAnnotations(VisualProgramBuilder builder, VisualProgramDlv visualProgram) {
		visualProgram.manageProgramComment(builder.getProgramComment());
		for (String schemaName : builder.getSchemaDirectives().keySet()) {
			visualProgram.setPredicateFromSchema((Schema) ((List) builder.getSchemaDirectives().get(schemaName)).get(0));
		}
	}

	public Program parseLazily(StorageAspSupport storageSupport) throws FileNotFoundException, ParseException, Exception {
		InputStream inputStream;
		String content = storageSupport.getFileContent();// there is the content of the
															// file, if it is not opened
															// the content is null
		if (content != null) {
			inputStream = new ByteArrayInputStream(content.getBytes());
		} else {
			inputStream = new FileInputStream(new File(storageSupport.getAbsolutePath()));
		}
		// Only annotation parsing is enabled here; arithmetic expressions and existential terms
		// are not switched on, unlike parseDLVFile.
		VisualProgramBuilderLazy builder = new VisualProgramBuilderLazy();
		builder.setTrace(false);
		Director director = new Director(inputStream);
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		try {
			director.start();
		} catch (ParseException e) {
			try {
				inputStream.close();
			} catch (IOException e1) {
			}
			throw e;
		}
		try {
			inputStream.close();
		} catch (IOException e1) {
		}
		VisualProgramDlvLazy visualProgram = (VisualProgramDlvLazy) builder.getProductHandler();
		// The temporary lazy program is cleared after every expression has been added, and before
		// queries and annotations are applied.
		visualProgram.clearTemporaryLazyProgram();
		visualProgram.insertQueriesForRules();
		manageAnnotations(builder, visualProgram);
		return visualProgram;
	}
}
