package it.cynotro.mat.aspide.closed.gui.debug2;

import it.cynotro.mat.aspide.closed.external.visual.building.aspSupport.AspModel;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.model.RunConfigurationManager;
import it.cynotro.mat.aspide.closed.model.RunConfigurationMemorySupport;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.RunConfigurationInterface;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.dlv.program.Literal;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.wrapper.Model;
import it.cynotro.mat.wrapper.Predicate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Bridge to the external debugger (DWasp GUI). Its settings are kept one a line in the
 * installation property file: DWasp GUI home, DWasp path, Gringo path, Java 8 home, and "true"
 * when DWasp rather than Spock is the debugger. What a model should contain is told to the
 * debugger as constraints, ":- not a." for an atom that must be true and ":- a." for one that must
 * be false; the debugger gets them, with the program, in an XML file.
 */
public class DebugUtils {

	public static File getInstallationPropertyFile() {
		return new File(GuiSetting.DEBUG_SETTINGS_FILE);
	}

	public static boolean isInstalledDebugger() {
		return getInstallationPropertyFile().isFile();
	}

	public static List<String> loadDebugSettings() throws IOException {
		return Files.readAllLines(getInstallationPropertyFile().toPath());
	}

	public static void saveDebugSessings(List<String> settings) throws IOException {
		Files.write(getInstallationPropertyFile().toPath(), settings);
	}

	/**
	 * Spock is the debugger unless the fifth setting is "true".
	 */
	public static boolean isSpockSelected() throws IOException {
		List<String> settings = loadDebugSettings();
		return settings.size() < 5 || !Boolean.parseBoolean(settings.get(4));
	}

	/**
	 * The statements for the literals that the user expects true or false in the given model.
	 */
	public static StringBuffer generateAssertsStatements(AspModel<Model> aspModel, DebugModelInfo debugInfo) {
		StringBuffer statements = new StringBuffer();
		if (debugInfo.getExpectedModelLiterals().containsKey(aspModel))
			for (Literal literal : debugInfo.getExpectedModelLiterals().get(aspModel))
				addStatement(statements, null, ":- not " + literal + ".");
		if (debugInfo.getUnexpectedModelLiterals().containsKey(aspModel))
			for (Literal literal : debugInfo.getUnexpectedModelLiterals().get(aspModel))
				addStatement(statements, null, ":- " + literal + ".");
		return statements;
	}

	/**
	 * The statements that require the given propositional predicates and literals to be true (or,
	 * with isTrue false, false), leaving out those already in assertStatements. The first
	 * statements of a model are headed by a comment with the model. Null when nothing is new.
	 */
	public static StringBuffer generateAssertsStatements(Model model, List<Predicate> predicates, List<Literal> literals, boolean isTrue, StringBuffer assertStatements, boolean firstBuild) {
		StringBuffer statements = new StringBuffer();
		String prefix = isTrue ? ":- not " : ":- ";
		if (predicates != null)
			for (Predicate predicate : predicates)
				addStatement(statements, assertStatements, prefix + predicate.name() + ".");
		if (literals != null)
			for (Literal literal : literals)
				addStatement(statements, assertStatements, prefix + literal + ".");
		if (statements.length() == 0)
			return null;
		if (firstBuild)
			statements.insert(0, "% " + buildFixModel(model) + "\n");
		return statements;
	}

	/**
	 * A constraint that every answer set must satisfy is itself the statement; it is left out
	 * when the statements hold it already.
	 */
	public static String generateConstraintAssertsStatements(String constraint, StringBuffer statements) {
		if (statements.indexOf(constraint.trim()) >= 0)
			return "";
		return constraint.trim() + "\n";
	}

	/**
	 * The model as facts on one line.
	 */
	public static String buildFixModel(Model model) {
		StringBuffer facts = new StringBuffer();
		model.beforeFirst();
		while (model.hasMorePredicates()) {
			Predicate predicate = model.nextPredicate();
			predicate.beforeFirst();
			while (predicate.hasMoreLiterals())
				facts.append(predicate.nextLiteral()).append(". ");
			predicate.beforeFirst();
		}
		model.beforeFirst();
		return facts.toString().trim();
	}

	private static void addStatement(StringBuffer statements, StringBuffer present, String statement) {
		if (statements.indexOf(statement) < 0 && (present == null || present.indexOf(statement) < 0))
			statements.append(statement).append("\n");
	}

	/**
	 * Writes the request for the debugger: the tools of the settings, the working directory, the
	 * program (the files of the run configuration or the given files, and the given program), the
	 * test file, the statements of each model and the models to fix.
	 */
	public static File generateXml(HashMap<Model, StringBuffer> testCases, RunConfigurationInterface runConfiguration, List<String> files, Program program,
			File workingDirectory, TestFile testFile, StringBuffer fixModels) throws IOException {
		List<String> settings = loadDebugSettings();
		Element root = new Element("debug");
		addElement(root, "dwasp", settings.size() > 1 ? settings.get(1) : "");
		addElement(root, "gringo", settings.size() > 2 ? settings.get(2) : "");
		addElement(root, "workingDirectory", workingDirectory.getAbsolutePath());
		if (runConfiguration instanceof RunConfigurationMemorySupport)
			files = RunConfigurationManager.getInstance().getExecutableRunConfiguration((RunConfigurationMemorySupport) runConfiguration).getIncludedFilePaths();
		if (files != null)
			for (String file : files)
				addElement(root, "file", file);
		if (program != null)
			addElement(root, "program", program.toString());
		if (testFile != null)
			addElement(root, "testFile", testFile.getAbsolutePath());
		if (testCases != null)
			for (StringBuffer statements : testCases.values())
				addElement(root, "testCase", statements.toString());
		if (fixModels != null)
			addElement(root, "fixModels", fixModels.toString());

		File xmlFile = new File(GuiAbstractManager.getInstance().getSetting().getUserHomeApp(), "debug.xml");
		xmlFile.deleteOnExit();
		OutputStream output = new FileOutputStream(xmlFile);
		try {
			new XMLOutputter(Format.getPrettyFormat()).output(new Document(root), output);
		} finally {
			output.close();
		}
		return xmlFile;
	}

	private static void addElement(Element parent, String name, String text) {
		Element element = new Element(name);
		element.setText(text);
		parent.addContent(element);
	}

	/**
	 * Starts the debugger of the settings, "dwasp-gui.jar" in the DWasp GUI home, on the Java 8
	 * home of the settings, with the request file; it runs on its own.
	 */
	public static void startDebug(File xmlFile) throws IOException {
		List<String> settings = loadDebugSettings();
		if (settings.size() < 4)
			throw new IOException("The debug settings are not complete: please set them in the preferences.");
		new ProcessBuilder(new File(settings.get(3), "bin/java").getPath(), "-jar", new File(settings.get(0), "dwasp-gui.jar").getPath(),
				xmlFile.getAbsolutePath()).inheritIO().start();
	}

}
