package it.cynotro.mat.embasp.specializations.dlv.android;

import it.cynotro.mat.embasp.base.InputProgram;
import it.cynotro.mat.embasp.platforms.android.AndroidService;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ProcessBuilder.Redirect;
import java.util.ArrayList;
import java.util.List;

/**
 * The DLV solver as an Android service. The setting dlv.path names the solver's executable (here the
 * stand-in stubs/solver/dlv); it gets the program files on its command line and the program texts on
 * its standard input, and its errors go to the app's standard error.
 */
public class DLVAndroidService extends AndroidService {

	@Override
	protected String execute(List<InputProgram> programs) {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("dlv.path"));
		command.add("-silent");
		for (InputProgram program : programs)
			command.addAll(program.getFilesPaths());
		command.add("--");
		try {
			Process dlv = new ProcessBuilder(command).redirectError(Redirect.INHERIT).start();
			PrintWriter outputWriter = new PrintWriter(dlv.getOutputStream());
			for (InputProgram program : programs)
				for (String text : program.getPrograms())
					outputWriter.println(text);
			outputWriter.close();
			String output = new String(dlv.getInputStream().readAllBytes());
			dlv.waitFor();
			return output;
		} catch (IOException | InterruptedException e) {
			// no output: no answer set
			e.printStackTrace();
			return "";
		}
	}
}
