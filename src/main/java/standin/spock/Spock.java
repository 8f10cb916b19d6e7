package standin.spock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the rule debugger that the IDE runs as executables/spock.jar (it is not the real
 * debugger). It works in two ways, as the IDE's DebuggerDialog calls it:
 * <ul>
 * <li>"[-exrules=r1,r2] [-exatoms=a,b] [-expo] [-exco] [-exlo] -k --": it reads ground rules from
 * stdin, one a line as "name: rule", and prints the debugging program, one statement a line. Every
 * rule r gives ap(r) when its body holds and bl(r) when it does not. With -expo each rule listed in
 * -exrules may be falsified, which is marked ab_p(r); the other rules stay as they are. Each atom
 * listed in -exatoms may be assumed true (ko); ok(a) marks that a rule supports it, ok(a,f) that it
 * is founded (derived bottom-up), and with -exco ab_c(a) marks a true atom without support, with
 * -exlo ab_l(a) a supported atom that is not founded. Weak constraints keep the abnormalities and
 * the assumptions few.</li>
 * <li>"-dlvarg OPTION ... -x=SOLVER -o [FILES] --": it runs SOLVER with the options and the files
 * on the program read from stdin, and passes on its output.</li>
 * </ul>
 */
public class Spock {

	public static void main(String[] args) throws Exception {
		for (String arg : args)
			if (arg.startsWith("-x="))
				System.exit(solve(args));
		rewrite(args);
	}

	static int solve(String[] args) throws Exception {
		List<String> command = new ArrayList<String>();
		List<String> files = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-dlvarg"))
				command.add(args[++i].trim());
			else if (args[i].startsWith("-x="))
				command.add(0, args[i].substring(3));
			else if (!args[i].startsWith("-"))
				files.add(args[i]);
		}
		command.add("-silent");
		command.addAll(files);
		command.add("--");
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}

	static void rewrite(String[] args) throws Exception {
		Set<String> rules = new LinkedHashSet<String>(), atoms = new LinkedHashSet<String>();
		List<String> options = Arrays.asList(args);
		for (String arg : args) {
			if (arg.startsWith("-exrules="))
				rules.addAll(split(arg.substring(9), ','));
			else if (arg.startsWith("-exatoms="))
				atoms.addAll(split(arg.substring(9), ','));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		List<String[]> program = new ArrayList<String[]>();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			int colon = line.indexOf(": ");
			if (colon > 0)
				program.add(new String[] { line.substring(0, colon).trim(), line.substring(colon + 2).trim() });
		}
		for (String[] rule : program) {
			String name = rule[0], text = rule[1].substring(0, rule[1].lastIndexOf('.')).trim();
			int neck = text.indexOf(":-");
			List<String> head = neck < 0 ? split(text, 'v') : split(text.substring(0, neck), 'v');
			List<String> body = neck < 0 ? new ArrayList<String>() : split(text.substring(neck + 2), ',');
			if (head.size() == 1 && head.get(0).isEmpty())
				head.clear();
			String bodyText = String.join(", ", body);
			System.out.println("ap(" + name + ")" + (body.isEmpty() ? "." : " :- " + bodyText + "."));
			for (String literal : body)
				System.out.println("bl(" + name + ") :- " + (literal.startsWith("not ") ? literal.substring(4) : "not " + literal) + ".");
			if (options.contains("-expo") && rules.contains(name)) {
				if (!head.isEmpty())
					System.out.println(String.join(" v ", head) + " :- ap(" + name + "), not ab_p(" + name + ").");
				System.out.println("ab_p(" + name + ") :- ap(" + name + ")" + (head.isEmpty() ? "" : ", not " + String.join(", not ", head)) + ".");
				System.out.println(":~ ab_p(" + name + "). [1:1]");
			} else
				System.out.println(rule[1]);
			StringBuffer founded = new StringBuffer("ap(" + name + ")");
			for (String literal : body)
				if (literal.matches("-?[a-z]\\w*(\\(.*\\))?") && !literal.contains(".."))
					founded.append(", ok(" + literal + ", f)");
			for (String atom : head) {
				if (atom.contains(".."))
					continue;
				System.out.println("ok(" + atom + ", f) :- " + founded + ".");
				if (atoms.contains(atom))
					System.out.println("ok(" + atom + ") :- ap(" + name + ").");
			}
		}
		for (String atom : atoms) {
			System.out.println(atom + " :- ko(" + atom + ").");
			System.out.println("ko(" + atom + ") :- not ok(" + atom + ", n).");
			System.out.println("ok(" + atom + ", n) :- not ko(" + atom + ").");
			System.out.println(":~ ko(" + atom + "). [1:1]");
			if (options.contains("-exco"))
				System.out.println("ab_c(" + atom + ") :- " + atom + ", not ok(" + atom + ").");
			if (options.contains("-exlo"))
				System.out.println("ab_l(" + atom + ") :- " + atom + ", ok(" + atom + "), not ok(" + atom + ", f).");
		}
	}

	/**
	 * Splits at the separator outside parentheses and quotes; 'v' separates only as a word.
	 */
	static List<String> split(String text, char separator) {
		List<String> parts = new ArrayList<String>();
		int depth = 0, start = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && c == '(')
				depth++;
			else if (!quoted && c == ')')
				depth--;
			else if (!quoted && depth == 0 && (c == separator || separator == 'v' && c == '|')
					&& (separator != 'v' || c == '|' || (i == 0 || text.charAt(i - 1) == ' ') && (i + 1 == text.length() || text.charAt(i + 1) == ' '))) {
				parts.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		parts.add(text.substring(start).trim());
		return parts;
	}
}
