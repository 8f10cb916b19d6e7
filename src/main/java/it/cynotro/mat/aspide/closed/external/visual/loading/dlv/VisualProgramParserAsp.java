/*
 * Parses a File into a VisualProgramAsp, choosing the DLV or the ASP-Core-2 parser by the storage
 * support the Workspace holds for that file. Both paths build through
 * VisualProgram2BuilderFactory, close the stream in a finally block, and take the builder's
 * product handler as the program. Only the DLV path then applies the program comment and the
 * schema directives.
 */
package it.cynotro.mat.aspide.closed.external.visual.loading.dlv;

import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.aspide.closed.external.visual.loading.VisualProgramParser;
import it.cynotro.mat.aspide.closed.gui.visual.visualProgramEditor.model.VisualProgram;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.dlv.metainfo.Schema;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class VisualProgramParserAsp implements VisualProgramParser {

	@Override
	public VisualProgram parse(File file) throws FileNotFoundException, ParseException {
		// Delegates with suppressParseException set to false, so ASP-Core-2 parse failures
		// propagate as RuntimeException.
		return parse(file, false);
	}

	public VisualProgram parseDLVFile(File file) throws FileNotFoundException, ParseException {
		VisualProgramAsp visualProgram = null;
		FileInputStream fis = null;
		fis = new FileInputStream(file);
		if (fis != null) {
			Director director = new Director(fis);
			// The factory called with false gives a SimpleProgramBuilder whose product is a
			// VisualProgramAsp, which the cast below relies on.
			Builder builder = new VisualProgram2BuilderFactory(false).getVisualBuilder();
			director.configureBuilder(builder);
			director.setParseAnnotation(true);
			director.setArithmeticExpression(true);

			// Existential terms are enabled only when the file's storage support in the Workspace
			// has that feature switched on.
			StorageAspSupport dlvFile = (StorageAspSupport) Workspace.getWorkspace().getStorageSupport(file);
			if (dlvFile.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS))
				director.setExistentialTerms(true);
			// The stream is closed once parsing ends; a parse error is rethrown.
			try {
				director.start();
			} finally {
				try {
					fis.close();
				} catch (IOException e1) {
				}
			}
			visualProgram = (VisualProgramAsp) builder.getProductHandler();
			manageAnnotations(builder, visualProgram);
		}
		return visualProgram;
	}

	public VisualProgram parseAspCore2File(File file) throws Exception
	{
		VisualProgramAsp visualProgram = null;
		FileInputStream fis = null;
		fis = new FileInputStream(file);
		if (fis != null) {
			AspCore2Parser director = new AspCore2Parser(fis);
			// The factory called with true gives an AspCore2ProgramBuilder, so this cast holds.
			// Annotations are parsed, but arithmetic and existential-term settings are not applied
			// here.
			AspCore2ProgramBuilder builder = (AspCore2ProgramBuilder) new VisualProgram2BuilderFactory(true)
					.getVisualBuilder();
			director.configureBuilder(builder);
			director.setParseAnnotation(true);

			StorageAspSupport dlvFile = (StorageAspSupport) Workspace.getWorkspace().getStorageSupport(file);
			// The stream is closed once parsing ends; any exception from the ASP-Core-2 parser
			// is passed on to the caller.
			try {
				director.start();
			} finally {
				try {
					fis.close();
				} catch (IOException e1) {
				}
			}
			visualProgram = (VisualProgramAsp) builder.getProductHandler();
		}
		return visualProgram;
	}

	/**
	 * Any other storage type, or a suppressed parse exception on the ASP-Core-2 path, gives an empty
	 * VisualProgram.
	 */
	public VisualProgram parse(File file, boolean suppressParseException) throws FileNotFoundException, ParseException {
		if (Workspace.getWorkspace().getStorageSupport(file) instanceof DLVFile) {
			return parseDLVFile(file);
		} else if (Workspace.getWorkspace().getStorageSupport(file) instanceof AspCore2File) {
			try {
				return parseAspCore2File(file);
			} catch (FileNotFoundException e) {
				throw e;
			} catch (Exception e) {
				if (!suppressParseException)
					throw new RuntimeException(e);
			}
		}
		return new VisualProgram();
	}

	/**
	 * Passes the program comment to the program, then for each schema directive name applies only
	 * the first Schema in its list.
	 */
	private void manageAnnotations(Builder builder, VisualProgramAsp visualProgram) {
		visualProgram.manageProgramComment(builder.getProgramComment());
		for (String schemaName : builder.getSchemaDirectives().keySet()) {
			visualProgram.setPredicateFromSchema((Schema) ((List) builder.getSchemaDirectives().get(schemaName)).get(0));
		}
	}

	public VisualProgram parseLazily(File file) throws FileNotFoundException, ParseException {
		return null;
	}
}
