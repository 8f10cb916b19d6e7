/*
 * Tells which operating system the server runs on, and turns a run's results file into Results:
 * the raw text plus one AnswerSet for each line that holds a brace-enclosed set. populateResults
 * splits each set with splitTopLevel twice: first into literals, then each literal's arguments
 * into terms.
 */
package it.cynotro.mat.dlvservice.utils;

import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.dlvservice.shared.pojo.AnswerSet;
import it.cynotro.mat.dlvservice.shared.pojo.Atom;
import it.cynotro.mat.dlvservice.shared.pojo.Results;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Utils {

	public static boolean isWindows() {
		// Matches on the lowercase prefix of os.name, so "Windows 10" counts as Windows.
		return System.getProperty("os.name").toLowerCase().startsWith("windows");
	}

	public static boolean isLinux() {
		return System.getProperty("os.name").toLowerCase().startsWith("linux");
	}

	public static boolean isMac() {
		return System.getProperty("os.name").toLowerCase().startsWith("mac");
	}

	/**
	 * Reads the solver's output from the results file of a run: the whole text, and each answer set
	 * "{a, p(1,f(x))}" of a line (also after "Best model:") as atoms.
	 */
	public static void populateResults(String userId, Results results, boolean isDLV2) throws WorkspaceException {
		String text;
		try {
			// The results path is resolved under the user's workspace folder, and any read failure
			// is rethrown as WorkspaceException.
			text = new String(Files.readAllBytes(Paths.get(ServerManagerInternal.getWorkspaceManager()
					.getUserWorkspacePath(userId), results.getResultsFilePath())), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new WorkspaceException(e);
		}
		results.setRawTextResults(text);
		results.setAnswerSets(new ArrayList<AnswerSet>());
		for (String line : text.split("\n"))
			if (line.indexOf('{') >= 0 && line.lastIndexOf('}') > line.indexOf('{')) {
				AnswerSet answerSet = new AnswerSet();
				// Only the text between the first '{' and the last '}' is split, so "{}" yields an
				// answer set with no atoms.
				for (String literal : splitTopLevel(line.substring(line.indexOf('{') + 1, line.lastIndexOf('}')))) {
					int open = literal.indexOf('(');
					Atom atom = new Atom(open < 0 ? literal : literal.substring(0, open));
					if (open >= 0)
						atom.getTerms().addAll(splitTopLevel(literal.substring(open + 1, literal.lastIndexOf(')'))));
					answerSet.addAtom(atom);
				}
				results.addAnswerSet(answerSet);
			}
	}

	/**
	 * Splits at the commas that stand outside brackets and quotes: "a, p(1,2)" gives "a", "p(1,2)".
	 */
	private static List<String> splitTopLevel(String text) {
		List<String> parts = new ArrayList<String>();
		int depth = 0, start = 0;
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A double quote toggles quoted mode, inside which brackets and commas are plain text,
			// so a quoted "a,b" stays one term.
			if (c == '"')
				quoted = !quoted;
			else if (!quoted && "([{".indexOf(c) >= 0)
				depth++;
			else if (!quoted && ")]}".indexOf(c) >= 0)
				depth--;
			else if (!quoted && depth == 0 && c == ',') {
				parts.add(text.substring(start, i).trim());
				start = i + 1;
			}
		}
		// Without this check, an empty input would give one empty part instead of none.
		if (!text.trim().isEmpty())
			parts.add(text.substring(start).trim());
		return parts;
	}
}
