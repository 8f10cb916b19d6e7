package standin.arvis;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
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
 * Stand-in for the answer-set visualizer that the IDE starts as "java -jar arvis.jar --aspide
 * CONFIG" (it is not the real visualizer). It reads the configuration the IDE writes (programs1 and
 * programs2, each with its solver, maxmodeln, parameters and files, and aspideProjectPath), runs
 * each program with its solver, shows the answer sets of the first program as the nodes and those
 * of the second as the edges in a window, saves them as text in the project and tells the IDE with
 * a "savedText=FILE" line, so that the IDE imports the file.
 */
public class Arvis {

	public static void main(String[] args) throws Exception {
		Element config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(args[args.length - 1])).getDocumentElement();
		StringBuilder text = new StringBuilder();
		text.append("% nodes (answer sets of the first program)\n").append(run((Element) config.getElementsByTagName("programs1").item(0)));
		text.append("% edges (answer sets of the second program)\n").append(run((Element) config.getElementsByTagName("programs2").item(0)));
		File saved = new File(config.getElementsByTagName("aspideProjectPath").item(0).getTextContent(), "arvis.txt");
		try (PrintWriter out = new PrintWriter(saved, StandardCharsets.UTF_8)) {
			out.print(text);
		}
		System.out.println("savedText=" + saved.getAbsolutePath());
		JFrame frame = new JFrame("ARVis stand-in");
		frame.add(new JScrollPane(new JTextArea(text.toString(), 20, 60)));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	static String run(Element program) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add(program.getElementsByTagName("solver").item(0).getTextContent());
		NodeList maxModels = program.getElementsByTagName("maxmodeln");
		if (maxModels.getLength() > 0)
			command.add("-n=" + maxModels.item(0).getTextContent());
		for (String tag : new String[] { "parameter", "file" })
			for (int i = 0; i < program.getElementsByTagName(tag).getLength(); i++)
				command.add(program.getElementsByTagName(tag).item(i).getTextContent());
		command.add("-silent");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}
}
