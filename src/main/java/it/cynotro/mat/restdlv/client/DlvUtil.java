/*
 * Holds static helpers shared by client users: one date format, a client factory, builders that
 * fill program, file and invocation beans, and id extraction from a resource URI. Builders that
 * take File or List<File> read each file into text first, and list contents are joined in list
 * order. Every buildInvocation overload ends in the (String, String, boolean) form. Omitted
 * arguments default to an empty mapping and input set to true.
 */
package it.cynotro.mat.restdlv.client;

import it.cynotro.mat.restdlv.client.bean.DlvFileBean;
import it.cynotro.mat.restdlv.client.bean.InvocationBean;
import it.cynotro.mat.restdlv.client.bean.ProgramBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DlvUtil {

	/**
	 * formatDate and parseDate both use this one instance. LONG time text includes seconds but no
	 * milliseconds, so format-then-parse can return a Date that differs in its millisecond part.
	 */
	private static DateFormat formatter = DateFormat.getDateTimeInstance(
			DateFormat.LONG, DateFormat.LONG, Locale.ENGLISH);

	/* Static Utilities */

	public static String formatDate(Date date) {
		return formatter.format(date);
	}

	public static Date parseDate(String date) throws ParseException {
		return formatter.parse(date);
	}

	/**
	 * Returns the shared instance itself, so a caller changing it (for example with setTimeZone)
	 * also changes what formatDate and parseDate do.
	 */
	public static DateFormat getDateFormatter() {
		return formatter;
	}

	/**
	 * Each call creates a new client with its own Jersey Client.
	 */
	public static DlvClient getNewClient() {
		return new DlvClientImpl();
	}

	public static ProgramBean buildProgram(String name) {
		ProgramBean bean = new ProgramBean();
		bean.setName(name);
		return bean;
	}

	public static DlvFileBean buildDlvFile(String name) {
		// The file starts with empty content.
		return buildDlvFile(name, "");
	}

	public static DlvFileBean buildDlvFile(File dlvFile) throws IOException {
		// The file's name, extension included, becomes the bean name.
		return buildDlvFile(dlvFile.getName(), getContent(dlvFile));
	}

	public static DlvFileBean buildDlvFile(String name, File dlvFile)
			throws IOException {
		return buildDlvFile(name, getContent(dlvFile));
	}

	public static DlvFileBean buildDlvFile(String name, List<File> dlvFiles)
			throws IOException {
		return buildDlvFile(name, getContent(dlvFiles));
	}

	public static DlvFileBean buildDlvFile(String name, String code) {
		DlvFileBean bean = new DlvFileBean();
		bean.setContent(code);
		// One Date is used for both fields, so a new file's creation and last-modified times are
		// equal.
		Date date = new Date();
		bean.setCreationDate(date);
		bean.setLastModifiedDate(date);
		bean.setName(name);
		return bean;
	}

	public static InvocationBean buildInvocation(String program) {
		// Uses an empty mapping and sets input to true.
		return buildInvocation(program, "", true);
	}

	public static InvocationBean buildInvocation(String program, boolean input) {
		return buildInvocation(program, "", input);
	}

	public static InvocationBean buildInvocation(File program)
			throws IOException {
		return buildInvocation(getContent(program), "", true);
	}

	public static InvocationBean buildInvocation(File program, boolean input)
			throws IOException {
		return buildInvocation(getContent(program), "", input);
	}

	public static InvocationBean buildInvocation(List<File> programs)
			throws IOException {
		return buildInvocation(getContent(programs), "", true);
	}

	public static InvocationBean buildInvocation(List<File> programs,
			boolean input) throws IOException {
		return buildInvocation(getContent(programs), "", input);
	}

	public static InvocationBean buildInvocation(File program, String mapping)
			throws IOException {
		return buildInvocation(getContent(program), mapping, true);
	}

	public static InvocationBean buildInvocation(File program, String mapping,
			boolean input) throws IOException {
		return buildInvocation(getContent(program), mapping, input);
	}

	public static InvocationBean buildInvocation(List<File> programs,
			String mapping) throws IOException {
		return buildInvocation(getContent(programs), mapping, true);
	}

	public static InvocationBean buildInvocation(List<File> programs,
			String mapping, boolean input) throws IOException {
		return buildInvocation(getContent(programs), mapping, input);
	}

	public static InvocationBean buildInvocation(String program, File mapping)
			throws IOException {
		return buildInvocation(program, getContent(mapping), true);
	}

	public static InvocationBean buildInvocation(String program, File mapping,
			boolean input) throws IOException {
		return buildInvocation(program, getContent(mapping), input);
	}

	public static InvocationBean buildInvocation(File program, File mapping)
			throws IOException {
		return buildInvocation(getContent(program), getContent(mapping), true);
	}

	public static InvocationBean buildInvocation(File program, File mapping,
			boolean input) throws IOException {
		return buildInvocation(getContent(program), getContent(mapping), input);
	}

	public static InvocationBean buildInvocation(List<File> programs,
			File mapping) throws IOException {
		return buildInvocation(getContent(programs), getContent(mapping), true);
	}

	public static InvocationBean buildInvocation(List<File> programs,
			File mapping, boolean input) throws IOException {
		return buildInvocation(getContent(programs), getContent(mapping), input);
	}

	public static InvocationBean buildInvocation(String program, String mapping) {
		return buildInvocation(program, mapping, true);
	}

	/**
	 * Final target of every other buildInvocation overload.
	 */
	public static InvocationBean buildInvocation(String program,
			String mapping, boolean input) {
		InvocationBean bean = new InvocationBean();
		bean.setProgram(program);
		bean.setMapping(mapping);
		bean.setInput(input);
		return bean;
	}

	public static Long getId(String uri) {
		// Example: ".../programs/12/" splits to end in "12", because split drops trailing empty
		// strings.
		String[] split = uri.split("/");
		Long id = null;
		try {
			// A non-numeric last segment such as "files" (NumberFormatException), or an input of
			// "/" that splits to an empty array (index -1), ends in the catch. A null uri fails at
			// the split above, outside this try.
			id = Long.valueOf(split[split.length - 1]);
		} catch (Exception e) {
			id = null;
		}
		return id;
	}

	/**
	 * Contents are joined with no separator; each file's text already ends in a newline, and an
	 * empty list gives "".
	 */
	private static String getContent(List<File> files) throws IOException {
		StringBuffer content = new StringBuffer();
		for (File file : files)
			content.append(getContent(file));
		return content.toString();
	}

	private static String getContent(File file) throws IOException {
		// Decodes with the platform default charset because InputStreamReader gets no charset.
		BufferedReader stream = new BufferedReader(new InputStreamReader(
				new FileInputStream(file)));
		StringBuffer content = new StringBuffer();
		while (stream.ready())
			content.append(stream.readLine()).append('\n');
		stream.close();
		return content.toString();
	}
}
