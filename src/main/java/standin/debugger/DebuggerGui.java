package standin.debugger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the external debugger (DWasp GUI) that the IDE starts as "java -jar
 * DWASP_GUI_HOME/dwasp-gui.jar REQUEST" (it is not the real debugger). It reads the request the IDE
 * writes (the dwasp and gringo paths of the settings, the working directory, the program files, an
 * inline program, the test file, the statements of each test case and the models to fix), checks
 * each test case by running the solver at the dwasp path on the program with the statements, and
 * shows the request with "coherent" (an answer set satisfies the statements) or "incoherent" for
 * each test case in a window.
 */
public class DebuggerGui {

	public static void main(String[] args) throws Exception {
		Element request = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[0])).getDocumentElement();
		String solver = text(request, "dwasp").get(0);
		List<String> files = text(request, "file");
		String program = String.join("\n", text(request, "program"));
		StringBuilder report = new StringBuilder("Working directory: " + text(request, "workingDirectory").get(0) + "\n");
		report.append("Files: " + files + "\n");
		for (String testFile : text(request, "testFile"))
			report.append("Test file: " + testFile + "\n");
		if (!program.isEmpty())
			report.append("Program:\n" + program + "\n");
		for (String testCase : text(request, "testCase")) {
			List<String> command = new ArrayList<String>();
			command.add(solver);
			command.add("-silent");
			command.add("-n=1");
			command.addAll(files);
			command.add("--");
			Process process = new ProcessBuilder(command).directory(new File(text(request, "workingDirectory").get(0))).start();
			process.getOutputStream().write((program + "\n" + testCase).getBytes(StandardCharsets.UTF_8));
			process.getOutputStream().close();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			boolean coherent = process.waitFor() == 0 && output.contains("{");
			report.append("\nTest case (" + (coherent ? "coherent" : "incoherent") + "):\n" + testCase + "\n");
		}
		for (String fixModels : text(request, "fixModels"))
			report.append("\nModels to fix:\n" + fixModels + "\n");
		System.out.print(report);
		JFrame frame = new JFrame("Debugger stand-in");
		frame.add(new JScrollPane(new JTextArea(report.toString(), 25, 70)));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	static List<String> text(Element parent, String tag) {
		List<String> texts = new ArrayList<String>();
		NodeList nodes = parent.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			texts.add(nodes.item(i).getTextContent());
		return texts;
	}
}
