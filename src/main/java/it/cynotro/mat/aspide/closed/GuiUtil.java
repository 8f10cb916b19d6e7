/*
 * Static helpers for an answer-set programming IDE front end, grouped around a few tasks. They
 * read, write, copy and delete files and folders, and parse program text, from strings, streams or
 * files, into Program or LazyProgram objects. For DLV text a Director drives a
 * SimpleProgramBuilder, with parser features switched on by a list of ProgramNature values;
 * AspCore2 text goes through an AspCore2Parser instead. They also build test-suite executors,
 * deep-copy test suites, compute project-relative paths, call a remote HTTP service, and classify
 * StorageSupport objects, including ones wrapped in a StorageSupportAdapter. The class keeps no
 * state of its own, but several helpers go through the Workspace, GuiAbstractManager and
 * GuiController singletons, so those must already be set up.
 */
package it.cynotro.mat.aspide.closed;

import it.cynotro.mat.asp.testing.Assert;
import it.cynotro.mat.asp.testing.Filter;
import it.cynotro.mat.asp.testing.InputTest;
import it.cynotro.mat.asp.testing.Options;
import it.cynotro.mat.asp.testing.TestCase;
import it.cynotro.mat.asp.testing.TestInvocation;
import it.cynotro.mat.asp.testing.TestSuite;
import it.cynotro.mat.asp.testing.exceptions.ExecutableNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.FileNotFoundInTestSuiteException;
import it.cynotro.mat.asp.testing.exceptions.NoInvocationSetException;
import it.cynotro.mat.asp.testing.execution.TestSuiteExecutor;
import it.cynotro.mat.aspcore2.parser.AspCore2Parser;
import it.cynotro.mat.aspcore2.program.AspCore2Builder;
import it.cynotro.mat.aspcore2.program.AspCore2ProgramBuilder;
import it.cynotro.mat.aspide.closed.exceptions.RemoteServiceException;
import it.cynotro.mat.aspide.closed.gui.DeleteAspCore2FileDialog;
import it.cynotro.mat.aspide.closed.gui.DeleteDLVFileDialog;
import it.cynotro.mat.aspide.closed.gui.DeleteInputPluginFileDialog;
import it.cynotro.mat.aspide.closed.gui.DeleteProjectDialog;
import it.cynotro.mat.aspide.closed.gui.DeleteTestFileDialog;
import it.cynotro.mat.aspide.closed.gui.DeleteTestSuiteFolderDialog;
import it.cynotro.mat.aspide.closed.gui.DeleteTypFileDialog;
import it.cynotro.mat.aspide.closed.gui.GuiSetting;
import it.cynotro.mat.aspide.closed.gui.execution.results.QueryPanel;
import it.cynotro.mat.aspide.closed.gui.testing.TestSuiteStorageSupport;
import it.cynotro.mat.aspide.closed.model.AspCore2File;
import it.cynotro.mat.aspide.closed.model.DLVFile;
import it.cynotro.mat.aspide.closed.model.Project;
import it.cynotro.mat.aspide.closed.model.TYPFile;
import it.cynotro.mat.aspide.closed.model.TestFile;
import it.cynotro.mat.aspide.closed.model.WorkflowFile;
import it.cynotro.mat.aspide.closed.model.Workspace;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.Features;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageAspSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupportAdapter;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.gui.controller.GuiController;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputStorageHandler;
import it.cynotro.mat.dlv.TextPosition;
import it.cynotro.mat.dlv.parser.Builder;
import it.cynotro.mat.dlv.parser.Director;
import it.cynotro.mat.dlv.parser.ParseException;
import it.cynotro.mat.dlv.program.Atom;
import it.cynotro.mat.dlv.program.LazyProgram;
import it.cynotro.mat.dlv.program.Program;
import it.cynotro.mat.dlv.program.ProgramPredicate;
import it.cynotro.mat.dlv.program.SimpleProgramBuilder;
import it.cynotro.mat.wrapper.DLVInvocationException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.swing.JOptionPane;

/**
 * Only static members, so every helper can be called without an instance.
 */
public class GuiUtil {
	
	/**
	 * Each value enables one parser feature: the DLV parse helpers turn list membership into
	 * setArithmeticExpression and setExistentialTerms on the Director.
	 */
	public enum ProgramNature {
		ARITHMETIC_EXPRESSION, EXISTENTIAL_TERMS
		};
		
	/**
	 * Builds a new mutable list on each call, in declaration order, so a caller may change it
	 * without affecting any other caller.
	 */
	public static List<ProgramNature> getAllNatures(){
		List<ProgramNature> natures = new ArrayList<ProgramNature> ();
		natures.add(ProgramNature.ARITHMETIC_EXPRESSION);
		natures.add(ProgramNature.EXISTENTIAL_TERMS);
		return natures;
	}
	
	/**
	 * Reads with the platform default charset. readLine strips line terminators and a '\n' is
	 * added after each line, so "a\r\nb" comes back as "a\nb\n". An empty file gives "\n", and so
	 * does any IOException, including a missing file, so callers cannot tell those cases apart.
	 */
	public static String getFileContent(File file){
		
		  BufferedReader br;
		try {
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
			String str="";
			String txt="";
			// Set once any line is read; it is how an empty file is told apart from one holding
			// text.
			boolean init=false;
			while(str!=null){
				str=br.readLine();
				if(str!=null)
				{
					init=true;
				txt=txt+str;
				if(!str.contains("\n"))
					txt=txt+'\n';
				}
			}
			br.close();
			// An empty file gives a single newline rather than "", so the result is never empty.
			if(!init)
			{
				return "\n";
			}
			return txt;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "\n";
		
	}
	
	/**
	 * Recursive: each child is removed first, depth first, so the directory is empty by the time
	 * path.delete() runs. Only that final delete is reported. If a child could not be removed, the
	 * directory is still non-empty and the result is false. A plain file skips the loop and is
	 * deleted directly.
	 */
	public static boolean deleteFile(File path) {
        if( path.exists() && path.isDirectory() ) {
          File[] files = path.listFiles();
          for(int i=0; i<files.length; i++) {
             if(files[i].isDirectory()) {
               deleteFile(files[i]);
             }
             else {
               files[i].delete();
             }
          }
        }
        return( path.delete() );
	}
	
	/**
	 * Callers that need no nature pass an empty list of any element type.
	 */
	public static Program getProgram(String code, List natures) throws UnsupportedEncodingException, ParseException{
		// A tab size of 0 leaves the parser's own default, because the four-argument overload only
		// calls setTabSize for positive values.
		return getProgram(code, natures, 0);
	}
	
	/**
	 * Parse errors are not suppressed here, so a ParseException always reaches the caller.
	 */
	public static Program getProgram(String code, List<ProgramNature> natures, int tabSize) throws UnsupportedEncodingException, ParseException{
		return getProgram(code, false, natures, tabSize);
	}
	
	/**
	 * A null storage support, or one with neither feature enabled, gives an empty list, which
	 * switches both optional parser features off.
	 */
	public static List<ProgramNature> getNatures(StorageAspSupport storageSupport){
		List<ProgramNature> natures = new ArrayList<ProgramNature>();
		if(storageSupport != null){
			if (storageSupport.isEnabledFeature(Features.FEATURE_ARITHMETIC_TERM)) {
				natures.add(ProgramNature.ARITHMETIC_EXPRESSION);
			}
			if (storageSupport.isEnabledFeature(Features.FEATURE_EXISTENTIAL_TERMS)) {
				natures.add(ProgramNature.EXISTENTIAL_TERMS);
			}
		}
		return natures;
	}
	

	public static Program getAspCore2Program(String code) throws it.cynotro.mat.aspcore2.parser.ParseException, UnsupportedEncodingException {
		// Delegates with tab size 0, which keeps the parser default.
		return getAspCore2Program(code, 0);
	}
	
	/**
	 * The text is encoded as UTF-8 and, unlike the DLV string helpers, gets no trailing newline.
	 * The builder must be attached before start(), and the built program is read from it
	 * afterwards; any parse exception propagates.
	 */
	public static Program getAspCore2Program(String code, int tabSize) throws it.cynotro.mat.aspcore2.parser.ParseException, UnsupportedEncodingException {
		AspCore2Parser director = new AspCore2Parser(new ByteArrayInputStream(code.getBytes("UTF-8"))); 
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		director.configureBuilder(builder);
		if(tabSize > 0){
			director.setTabSize(tabSize);
		}
		director.start();
		return (Program) builder.getProductHandler();
	}
	
	public static Program getAspCore2Program(File file) throws FileNotFoundException, it.cynotro.mat.aspcore2.parser.ParseException {
		// Delegates with tab size 0, which keeps the parser default.
		return getAspCore2Program(file, 0);
	}
	
	/**
	 * Parses an AspCore2 file. The stream is closed here once parsing ends, and a parse
	 * exception is then rethrown.
	 */
	public static Program getAspCore2Program(File file, int tabSize) throws FileNotFoundException, it.cynotro.mat.aspcore2.parser.ParseException {
		// The stream is opened before anything else, so a missing file fails with
		// FileNotFoundException before any parsing.
		FileInputStream inputStream = new FileInputStream(file);
		AspCore2Parser director = new AspCore2Parser(inputStream);
		
		AspCore2Builder builder = new AspCore2ProgramBuilder();
		
		director.configureBuilder(builder);
		if(tabSize > 0){
			director.setTabSize(tabSize);
		}
		// Both the normal path and the ParseException path close the stream; close failures are
		// ignored.
		try{
			director.start();
			try {
				inputStream.close();
			} catch (IOException e1) {}
		} catch (it.cynotro.mat.aspcore2.parser.ParseException e){
			try {
				inputStream.close();
			} catch (IOException e1) {}
			throw e;
		}
		return (Program) builder.getProductHandler();
	}
	
	
	public static Program getProgram(String code, boolean suppressParseException, List<ProgramNature> natures) throws UnsupportedEncodingException, ParseException{
		// Delegates with tab size 0, which keeps the parser default.
		return getProgram(code, suppressParseException, natures, 0);
	}
	
	/**
	 * The string variant: the text is encoded as UTF-8, and parse errors either propagate or are
	 * swallowed, depending on suppressParseException.
	 */
	public static Program getProgram(String code, boolean suppressParseException, List<ProgramNature> natures, int tabSize) throws UnsupportedEncodingException, ParseException{
		// A newline is appended so the parser always meets a line terminator after the last line,
		// even when the text does not end with one.
		code=code+"\n";
		InputStream inputStream = new ByteArrayInputStream(code.getBytes("UTF-8"));
		Director director = new Director(inputStream);
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		// Annotations are parsed as well; every DLV helper here turns this on.
		director.setParseAnnotation(true);
		if(tabSize > 0){
			director.setTabSize(tabSize);
		}
		// Only membership in natures matters, so duplicates or order in the list change nothing.
		director.setArithmeticExpression(natures.contains(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION));
		director.setExistentialTerms(natures.contains(GuiUtil.ProgramNature.EXISTENTIAL_TERMS));
		
		// Starts as an empty Program; each path that does not throw replaces it with the builder's
		// product.
		Program p = new Program();
		try
		{
			director.start();
			p = (Program) builder.getProductHandler();
			
		} catch (ParseException e){
			try {
				inputStream.close();
			} catch (IOException e1) {}
			// With suppression on, the method returns whatever the builder held when parsing
			// stopped, instead of throwing.
			if(!suppressParseException){
				throw e;
			}else{
				p = (Program) builder.getProductHandler();
			}

		}
		
		return p;
	}
	
	
	
	/**
	 * Stream variant: no newline is appended and no tab size is set. The stream is closed here
	 * only when parsing fails; after a successful parse it stays open for the caller to close.
	 */
	public static Program getProgram(InputStream inputStream, boolean suppressParseException, List<ProgramNature> natures) throws UnsupportedEncodingException, ParseException{
		Director director = new Director(inputStream);
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		
		director.setArithmeticExpression(natures.contains(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION));
		director.setExistentialTerms(natures.contains(GuiUtil.ProgramNature.EXISTENTIAL_TERMS));
		
		Program p = new Program();
		try
		{
			director.start();
			p = (Program) builder.getProductHandler();
		} catch (ParseException e) {
			try {
				inputStream.close();
			} catch (IOException e1) {}
			if (!suppressParseException) {
				throw e;
			} else {
				p = (Program) builder.getProductHandler();
			}
		}
		
		return p;
	}
	
	public static Program getProgram(File file, List<ProgramNature> natures) throws ParseException, FileNotFoundException{
		// Defaults to suppressing parse errors, so a broken file yields the builder's product
		// rather than a ParseException. A missing file still throws FileNotFoundException.
		return getProgram(file, true, natures);
	}
	
	/**
	 * Parses a DLV file. The FileInputStream is closed here once parsing ends.
	 */
	public static Program getProgram(File file, boolean suppressParseException, List<ProgramNature> natures) throws ParseException, FileNotFoundException{
		// Opened first, so FileNotFoundException comes before any parser setup.
		FileInputStream fileStream = new FileInputStream(file);
		Director director = new Director(fileStream);
		Builder builder = new SimpleProgramBuilder();
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		director.setArithmeticExpression(natures.contains(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION));
		director.setExistentialTerms(natures.contains(GuiUtil.ProgramNature.EXISTENTIAL_TERMS));
		
		Program p = new Program();
		try
		{
			director.start();
			p = (Program) builder.getProductHandler();
			try {
				fileStream.close();
			} catch (IOException e1) {}
			
		} catch (ParseException e){
			try {
				fileStream.close();
			} catch (IOException e1) {}
			// When not suppressing, the stream has already been closed above before the exception
			// is rethrown.
			if(!suppressParseException){
				throw e;
			}else{
				p = (Program) builder.getProductHandler();
			}
			
		}
		
		return p;
	}
	
	
	public static LazyProgram getLazyProgram(File file, boolean suppressParseException, List<ProgramNature> natures) throws FileNotFoundException, ParseException {
		// Delegates with tab size 0, which keeps the parser default.
		return getLazyProgram(file, suppressParseException, natures, 0);
	}
	
	public static LazyProgram getLazyProgram(File file, boolean suppressParseException, List<ProgramNature> natures, int tabSize) throws FileNotFoundException, ParseException{
		FileInputStream fileStream = new FileInputStream(file);
		Director director = new Director(fileStream);
		Builder builder = new SimpleProgramBuilder();
		// The builder is given a LazyProgram as its product before it is attached to the Director,
		// so the builder fills that object; the LazyProgram casts below rely on this.
		builder.configureProductHandler(new LazyProgram());
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		director.setArithmeticExpression(natures.contains(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION));
		director.setExistentialTerms(natures.contains(GuiUtil.ProgramNature.EXISTENTIAL_TERMS));
		if(tabSize > 0){
			director.setTabSize(tabSize);
		}
		
		// Left unassigned on purpose; each path either assigns it or rethrows.
		LazyProgram p;
		try
		{
			director.start();
			p = (LazyProgram) builder.getProductHandler();
			try {
				fileStream.close();
			} catch (IOException e1) {}
			
		} catch (ParseException e){
			try {
				fileStream.close();
			} catch (IOException e1) {}
			if(!suppressParseException){
				throw e;
			}else{
				p = (LazyProgram) builder.getProductHandler();
			}
			
		}
		
		return p;
	
	}
	
	public static LazyProgram getLazyProgram(String code, boolean suppressParseException, List<ProgramNature> natures) throws ParseException, UnsupportedEncodingException {
		// Delegates with tab size 0, which keeps the parser default.
		return getLazyProgram(code, suppressParseException, natures, 0);
	}
	public static LazyProgram getLazyProgram(String code, boolean suppressParseException, List<ProgramNature> natures, int tabSize) throws ParseException, UnsupportedEncodingException  {
		// As in the DLV string variant, a trailing newline is appended before UTF-8 encoding.
		code=code+"\n";
		InputStream inputStream = new ByteArrayInputStream(code.getBytes("UTF-8"));
		Director director = new Director(inputStream);
		Builder builder = new SimpleProgramBuilder();
		builder.configureProductHandler(new LazyProgram());
		director.configureBuilder(builder);
		director.setParseAnnotation(true);
		director.setArithmeticExpression(natures.contains(GuiUtil.ProgramNature.ARITHMETIC_EXPRESSION));
		director.setExistentialTerms(natures.contains(GuiUtil.ProgramNature.EXISTENTIAL_TERMS));
		if(tabSize > 0){
			director.setTabSize(tabSize);
		}
		
		LazyProgram p = null;
		try{
			director.start();
			p = (LazyProgram) builder.getProductHandler();
		} catch (ParseException e){
			try {
				inputStream.close();
			} catch (IOException e1) {}
			if(!suppressParseException){
				throw e;
			} else {
				p = (LazyProgram) builder.getProductHandler();
			}

		}
		
		return p;
	
	}
	
	/**
	 * Merges the programs of the project's enabled DLV files, in list order, into one Program.
	 * With ignoreFilesWithError false, only files in state FILE_OK take part; with true, every
	 * enabled file does. Any exception while loading a file is swallowed, so that file simply adds
	 * nothing.
	 */
	public static Program getProjectProgram(final Project project, boolean ignoreFilesWithError){
		Program p=new Program();
		for(DLVFile dlvFile : project.getDLVFileList()){
			if(dlvFile.isEnabled() && (dlvFile.getState() == StorageSupport.State.FILE_OK || ignoreFilesWithError)){
				
				try {
					p.addAll(dlvFile.getProgram());
				} catch (FileNotFoundException e) {
				} catch (ParseException e) {
				} catch (Exception e){
				}
			}
		}
		
		return p;
	}
	
	/**
	 * One entry per enabled DLV file that loads without throwing, whatever its state. Files that
	 * fail are left out, so list positions need not match the project's file list.
	 */
	public static List<Program> getProjectPrograms(final Project project){
		List<Program> programs = new ArrayList<Program>();
		for(DLVFile dlvFile : project.getDLVFileList()){
			if(dlvFile.isEnabled()){
				
				try {
					Program p = dlvFile.getProgram();
					programs.add(p);
				} catch (FileNotFoundException | ParseException e) {
				} catch (Exception e){
				}
			}
		}
		
		return programs;
	}
	
	
	
	public static TestSuiteExecutor getTestExecutor(final Project project, final TestFile testFile) throws ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, DLVInvocationException {
		// Delegates with no preset suite content and tab size 0.
		return getTestExecutor(project, testFile, null, 0);
	}
	
	public static TestSuiteExecutor getTestExecutor(final ProjectInterface project, final TestFile testFile, int programTabSize) throws ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, DLVInvocationException {
		// Delegates with no preset suite content, so the suite is read from testFile.
		return getTestExecutor(project, testFile, null, programTabSize);
	}
	
	/**
	 * Preset suite content, when given, takes priority over the file's own suite. Returns null
	 * when no suite is available or the test file has no storage support, and throws
	 * NoInvocationSetException when the suite has no invocation. The executor gets the suite plus
	 * the file's absolute path. Any configured solver path is set before setProgramInput and
	 * setInvocation are called.
	 */
	public static TestSuiteExecutor getTestExecutor(final ProjectInterface project, final TestFile testFile, final TestSuite testSuiteContent, int programTabSize) throws ExecutableNotFoundInTestSuiteException, FileNotFoundInTestSuiteException, NoInvocationSetException, DLVInvocationException {
		TestSuite test=testSuiteContent;
		if(test==null)
			test = testFile.getTestSuite();
		if (test!=null && testFile.getTestSuiteStorageSupport()!=null) {
			if (test.getInvocation()!=null) {
				TestSuiteExecutor testExecutor = new TestSuiteExecutor(test, testFile.getTestSuiteStorageSupport().getAbsolutePath(), programTabSize);
				// The GUI setting maps the suite's executable to a configured solver path; null
				// keeps the executor's default path.
				GuiSetting setting = (GuiSetting) GuiAbstractManager.getInstance().getGuiInvocator().getGuiSetting();
				String newPath = setting.getExecutableSolverPath(test.getInvocation().getExecutable());
				if (newPath!=null) 
					testExecutor.setSolverPath(newPath);
				testExecutor.setProgramInput();
				testExecutor.setInvocation();
				return testExecutor;
			}
			else throw new NoInvocationSetException(test);
		} else
			return null;
	}
	
	/**
	 * Compares against each filesystem root with File.equals, which compares path names, so a root
	 * spelled differently from the form listRoots returns does not match.
	 */
	public static boolean isRootFile(File file){
		File[] files = File.listRoots();
		
		for(int i=0; i<files.length; i++)
			if(files[i].equals(file))
				return true;
		return false;
	}
	
	/**
	 * Everything after the last dot: "a.tar.gz" gives "gz", ".hidden" gives "hidden", "name."
	 * gives "", and a name with no dot gives "".
	 */
	public static String getFileExtension(File file){
		String name = file.getName();
		if(name.contains(".")){
			return name.substring(name.lastIndexOf(".") + 1);
		}
		return "";
	}
	
	public static String getFileNameWithNoExtension(File file){
		// Only the extension's characters are cut, so the dot stays: "prog.dlv" gives "prog.", and
		// a name with no dot comes back unchanged.
		return file.getName().substring(0, file.getName().length() - getFileExtension(file).length());
	}
	
	/**
	 * Overwrites only an existing regular file; a missing path or a directory is skipped silently.
	 * println adds the platform line separator after the content, and the platform default charset
	 * is used. An IOException is printed and not rethrown.
	 */
	public static void saveFileContent(File file, String content){
		if(!file.exists() || !file.isFile()){
			return;
		}
		try {
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			PrintWriter outFile = new PrintWriter(bw);
			outFile.println(content);
			outFile.flush();
			outFile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Resolves obj to a File and opens the matching delete dialog or confirmation. The type checks
	 * are separate ifs, not else-ifs, so a later match replaces an earlier one: an object that is
	 * both a StorageSupport and a Project ends up with the Project path. Objects of any other type
	 * do nothing.
	 */
	public static void deleteWorkspaceObject(Object obj){
		
		File file = null;
		if(obj instanceof StorageSupport){
			file = new File(((StorageSupport) obj).getAbsolutePath());
		}if(obj instanceof Project){
			file = new File(((Project) obj).getAbsolutePath());
		}if(obj instanceof File){
			file = (File) obj;
		}
		
		if(file != null){
			// For directories, a project folder is checked first, then a test-suite folder, and
			// only then is the user asked to confirm a plain folder delete.
			if(file.isDirectory()){
				ProjectInterface project = Workspace.getWorkspace().getProject(file);
				if(project != null){
					new DeleteProjectDialog(project);
					return;
				}
				TestSuiteStorageSupport testSuiteFolder = Workspace.getWorkspace().getTestSuite(file);
				if(testSuiteFolder != null){
					new DeleteTestSuiteFolderDialog(testSuiteFolder);
					return;
				}
				try{
					int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("DELETE_FOLDER_MESSAGE"), 
		    				  	  				   			   GuiAbstractManager.getText("DELETE_FOLDER_MESSAGE_TITLE"), JOptionPane.YES_NO_OPTION);
		    	
					if(choice == JOptionPane.YES_OPTION){
						GuiController.getInstance().deleteFolder(file);
					}
				} catch(Exception e1){
					e1.printStackTrace();
					JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to remove the folder: " + file.getName(), "Remove Folder Error", JOptionPane.ERROR_MESSAGE);
				}
			}else{
				// For files, the workspace's storage kind selects a dedicated delete dialog; files
				// it does not know get a generic yes/no confirmation.
				StorageSupport storageFile = Workspace.getWorkspace().getStorageSupport(file);
				if(storageFile instanceof DLVFile){
					new DeleteDLVFileDialog((DLVFile) storageFile);
				}else if(storageFile instanceof AspCore2File){
					new DeleteAspCore2FileDialog((AspCore2File) storageFile);
				}else if(storageFile instanceof TestFile){
					new DeleteTestFileDialog((TestFile) storageFile);
				} else if(storageFile instanceof TYPFile){
					new DeleteTypFileDialog((TYPFile) storageFile);
				} else if(storageFile instanceof InputStorageHandler){	
					new DeleteInputPluginFileDialog((InputStorageHandler) storageFile);
				}else{
					try{
						int choice = JOptionPane.showConfirmDialog(GuiAbstractManager.getInstance().getMasterFrame(), GuiAbstractManager.getText("DELETE_FILE_MESSAGE"), 
				    	  				   			   			   GuiAbstractManager.getText("DELETE_FILE_MESSAGE_TITLE"), JOptionPane.YES_NO_OPTION);
			    	
						if(choice == JOptionPane.YES_OPTION){
							if(file.isDirectory()){
								GuiController.getInstance().deleteFolder(file);
							}else{
								GuiController.getInstance().deleteFile(file);
							}
						}
        			} catch(Exception e1) {
        				e1.printStackTrace();
        				JOptionPane.showMessageDialog(GuiAbstractManager.getInstance().getMasterFrame(), "Problems to remove the folder: " + file.getName(), "Remove Folder Error", JOptionPane.ERROR_MESSAGE);	
        			}
				}
			}
		}
	}
	
	/**
	 * Copies recursively, joining paths with "/". A destination folder is created with mkdir, so
	 * its parent must already exist, and existing destination files are overwritten through
	 * copyFile.
	 */
	public static void copyDirectory(String sDir, String dDir) throws IOException{
		File srcDir = new File(sDir);
		File dstDir = new File(dDir);
		
		if(srcDir.isDirectory()){
			if(!dstDir.exists()){
				dstDir.mkdir();
			}
			String[] children = srcDir.list();
			for(int i=0; i<children.length; i++){
				copyDirectory(sDir +"/"+children[i], dDir+"/"+children[i]);
			}
		}else{
			copyFile(srcDir,dstDir);
		}
	}
	
	/**
	 * Streams the bytes through a 1024-byte buffer and overwrites dst. The loop stops when read
	 * returns -1 at end of file, and try-with-resources closes both streams even on failure.
	 */
	public static void copyFile(File src,File dst) throws IOException {
		 try (InputStream in = new FileInputStream(src);
			  OutputStream out = new FileOutputStream(dst)) {
			 byte[] buf = new byte[1024];
			 int len;
			 
			 while ((len = in.read(buf)) > 0){
				 out.write(buf, 0, len);
			 }
		 }
	}
	
	public static boolean isLightWorkspace(){
		// Decided only by the workspace path's suffix, which has a forward slash; a path ending in
		// a different separator does not match.
		return Workspace.getWorkspace().getPath().endsWith("/.[temporary_workspace]");
	}

	/**
	 * Builds a new suite in three passes: global inputs, global assertions, then test cases, and
	 * finally adds an invocation. Program inputs and expected outputs are cloned. The lists of
	 * predicates, selected rules, input atoms and the splitting set are put in new collections,
	 * but their elements are shared with the original. A CloneNotSupportedException is printed,
	 * and the affected expected output or input is left out.
	 */
	public static TestSuite copyTestSuite(TestSuite originalTestSuite){
		
		TestSuite testSuite = new TestSuite();
		
		for (InputTest inputTest : originalTestSuite.getInputList()) {
			
			// The copy keeps the containsRules flag. Content that is not a Program is cast to
			// String, so any other content type fails with ClassCastException.
			InputTest newInputTest = new InputTest(inputTest.containsRules());
			
			
			if (inputTest.getInputContent().getContent() instanceof Program) {
				newInputTest.getInputContent().setContent(((Program) inputTest.getInputContent().getContent()).clone());
			} else {
				newInputTest.getInputContent().setContent(
						(String) inputTest.getInputContent().getContent() );
			}
			
			testSuite.addInputTest(newInputTest);
		}
		
			
		for (Assert assertion : originalTestSuite.getGlobalAssertList()) {
			
			Assert newAssertion = new Assert();
			
			newAssertion.setName(assertion.getName());
			newAssertion.setNumberModels(assertion.getNumberModels());
			try {
				newAssertion.setExpectedOutput(assertion.getExpectedOutput().clone());
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			newAssertion.setBestModelCost(assertion.getBestModelCost());
			newAssertion.setBestModelLevel(assertion.getBestModelLevel());
			
			testSuite.addGlobalAssert(newAssertion);
		}
		
		
		for (TestCase testCase : originalTestSuite.getTestCases()) {
			
			TestCase newTestCase = new TestCase();
			
			newTestCase.setName(testCase.getName());
			// Options are rebuilt from their string form rather than shared.
			newTestCase.setOptions(new Options(testCase.getOptions().getOptionsAsString()));
			
			for (InputTest inputTest : testCase.getInputList()) {
				try {
					newTestCase.addInputTest(inputTest.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			for (InputTest inputTest : testCase.getExcludeInputList()) {
				try {
					newTestCase.addExcludeInputTest(inputTest.clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			
			if (testCase.getFilter()!=null){
				Filter newFilter = new Filter(testCase.getFilter().getTypeFilter(), testCase.getFilter().isOnSelectedRules());
				
				List<String> predicates = new ArrayList<String>();
				predicates.addAll(testCase.getFilter().getPredicates());
				newFilter.setPredicates(predicates);
				
				newTestCase.setFilter(newFilter);
				
			}
			newTestCase.setExecuteOn(testCase.getExecuteOn());
			newTestCase.setIncludeComponentRulesInSlice(testCase.isIncludeComponentRulesInSlice());
			
			List<String> selectedRules = new ArrayList<String>();
			selectedRules.addAll(testCase.getSelectedRules());
			newTestCase.setSelectedRules(selectedRules);
			newTestCase.setCheckDLPFunction(testCase.isCheckDLPFunction());
			
			List<Atom> inputAtoms = new ArrayList<Atom>();
			inputAtoms.addAll(testCase.getInputAtomsDLPFunction());
			newTestCase.setInputAtomsDLPFunction(inputAtoms);
			newTestCase.setCheckSplittingSet(testCase.isCheckSplittingSet());
			
			Set<Atom> splittingSet = new HashSet<Atom>();
			splittingSet.addAll(testCase.getSplittingSet());
			newTestCase.setSplittingSet(splittingSet);

			
			for (Assert assertion : testCase.getAssertList()) {
				
				Assert newAssertion = new Assert();
				
				newAssertion.setName(assertion.getName());
				newAssertion.setNumberModels(assertion.getNumberModels());
				try {
					newAssertion.setExpectedOutput(assertion.getExpectedOutput().clone());
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				newAssertion.setBestModelCost(assertion.getBestModelCost());
				newAssertion.setBestModelLevel(assertion.getBestModelLevel());
				
				newTestCase.addAssert(newAssertion);
				
			}
			
			testSuite.addTestCase(newTestCase);
			
		}
		
		TestInvocation newInvocation = new TestInvocation();
		// The default name ensures the copy always has an invocation. When the original has one,
		// its executable, name and options replace the defaults; the options object itself is
		// shared.
		newInvocation.setName("invocationName");
		
		if(originalTestSuite.getInvocation()!=null){
			newInvocation.setExecutable(originalTestSuite.getInvocation().getExecutable());
			newInvocation.setName(originalTestSuite.getInvocation().getName());
			newInvocation.setOptions(originalTestSuite.getInvocation().getOptions());
		}
		
		testSuite.setInvocation(newInvocation);
		
		return testSuite;
	
	}

	/**
	 * Collects distinct predicate names from text that may contain syntax errors. After each
	 * failed parse, the text up to the failing token is dropped and the rest is parsed again, and
	 * predicates from every partial parse are kept. No natures are set, so arithmetic and
	 * existential parsing stay off.
	 */
	public static List<ProgramPredicate> getPredicates(String code){
		
		HashMap<String, ProgramPredicate> predicatesMap= new HashMap<String, ProgramPredicate>();
		List<ProgramPredicate> predicates= new ArrayList<ProgramPredicate>();
		
		boolean stop=false;
		code=code+'\n';
		Director director=null;
		Program p=null;
		while(!stop){
		
		try {
			InputStream inputStream = new ByteArrayInputStream(code.getBytes("UTF-8"));
			director=new Director(inputStream);
			Builder builder = new SimpleProgramBuilder();
			director.configureBuilder(builder);
			director.setParseAnnotation(true);
			
			try
			{
				director.start();
				p = (Program) builder.getProductHandler();
				
				stop=true;
				
			} catch (ParseException e){
					
				try {
					inputStream.close();
				} catch (IOException e1) {}
				
				int endLine= e.currentToken.endLine;
				int endColumn = e.currentToken.endColumn;
				
				String oldCode=code;
				
				// skip the code up to the error position and parse the rest again
				code=code.substring((getStartLine(endLine, code)+endColumn));
				
				
				// If the cut removed nothing, one character is dropped so each pass shortens the
				// text.
				if(code.equals(oldCode)){
					code=code.substring(1);
				}
				p = (Program) builder.getProductHandler();
				
			}
			Iterator<ProgramPredicate> it = p.getPredicates().iterator();
			
			while(it.hasNext()){
				ProgramPredicate pp= it.next();
				// Deduplicated by name alone, and the first predicate seen for a name wins, so
				// predicates that share a name but differ otherwise collapse to one entry.
				if(!predicatesMap.containsKey(pp.getName())){
					predicatesMap.put(pp.getName(), pp);
					predicates.add(pp);
				}
			}
			
		} catch (UnsupportedEncodingException e) {}
		
		
		}
		
	
		
		
		return predicates;
	}
	
	public static int getStartLine(int line, String text){
		
		int start=0;
		
		int end=text.indexOf('\n');
		
		for(int i=0; i<line-1; i++){
			start=end+1;
			end=text.indexOf('\n', start);
		}
		
		return start;
		
	}
	
	/**
	 * 
	 * @param version1
	 * @param version2
	 * @return -1 if version1 is lower than version2, 0 if version1 is equals to version2 and 1 if version1 is higher than version2 
	 */
	public static int compareVersions(String version1, String version2) {
		// Segments are compared as integers, so "1.10" is higher than "1.9". When the shared
		// segments are equal, the longer version is higher: "1.0" compared with "1.0.0" gives -1.
		// A non-numeric segment throws NumberFormatException.
		final String[] v1 = version1.split("\\.");
		final String[] v2 = version2.split("\\.");
		for (int i = 0; i < Math.min(v1.length, v2.length); i++) {
			final int value1 = Integer.parseInt(v1[i]);
			final int value2 = Integer.parseInt(v2[i]);
			if (value1 < value2) {
				return -1;
			} else if (value1 > value2) {
				return 1;
			}
		}
		if (v1.length < v2.length) {
			return -1;
		} else if (v1.length == v2.length) {
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * Returns only files, never directories, collected depth first. Hidden entries, including
	 * hidden directories and everything under them, are skipped unless alsoHidden is true; the
	 * condition is equivalent to alsoHidden || !isHidden.
	 */
	public static List<File> getAllSubFilesOfDirectory(File directory, boolean alsoHidden){
		List<File> files = new ArrayList<File>();
		for(File f: directory.listFiles()){
			if((f.isHidden() && alsoHidden) || !f.isHidden()){
				if(f.isDirectory()){
					files.addAll(getAllSubFilesOfDirectory(f, alsoHidden));
				}else{
					files.add(f);
				}
			}
		}
		return files;
	}
	
	/**
	 * A null element list gives null. Storage objects and plain files are added as they are.
	 * Directories are expanded into non-hidden files that the project knows as enabled, non-test
	 * storage, and the project's query file is left out. Duplicates are dropped with
	 * List.contains, and first-seen order is kept.
	 */
	public static List<File> getAllContainedStorageFiles(Project project, List<Object> elements){
		if(elements == null)
			return null;
		List<File> files = new ArrayList<File>();
		for(Object selObj: elements){
			if(selObj instanceof StorageSupport){
				File selF = new File(((StorageSupport) selObj).getAbsolutePath());
				if(!files.contains(selF)){
					files.add(selF);
				}
			}else if(selObj instanceof File){
				File f = (File) selObj;
				if(f.isDirectory()){
					final List<File> subFiles = GuiUtil.getAllSubFilesOfDirectory(f, false);
					for(File subF: subFiles){
						if(!QueryPanel.getQueryFile(project).equals(subF)){
							StorageSupport storageFile = project.getStorageSupportByAbsolutePath(subF.getAbsolutePath());
							if(storageFile != null && !(storageFile instanceof TestFile) &&  storageFile.isEnabled() && !files.contains(subF)){
								files.add(subF);
							}
						}
					}
				}else if(!files.contains(f)){
					files.add(f);
				}
			}
		}
		return files;
	}
		
	/**
	 * This method returns the relative path with respect to the input project, 
	 * if the file is located in project, otherwise it returns the absolute path.
	 * In addition, it returns the URI, for the input files, which are located out of project but are contained in it.
	 * @param paths each absolute path
	 * @param project the project in which search the file paths
	 * @return a collection of the file paths, in the same order of path
	 */
	public static List<String> getRelativeFilePaths(List<String> paths, Project project){
		return GuiUtil.getRelativeFilePaths(paths, project, null);
	}
	
	/**
	 * This method returns the relative path with respect to the input project, 
	 * if the file is located in project, otherwise it returns the absolute path.
	 * In addition, it returns the URI, for the input files, which are located out of project but are contained in it.
	 * @param paths each absolute path
	 * @param project the project in which search the file paths
	 * @param subFolder the subfolder with respect to the input project with respect the relative file path must be computed. 
	 * If this field is null then it compute the path with respect the input project 
	 * @return a collection of the file paths, in the same order of path
	 */
	public static List<String> getRelativeFilePaths(List<String> paths, ProjectInterface project, File subFolder){
		// Each path is looked up first by URI, then by absolute path.
		List<String> resPaths = new ArrayList<String>();
		for(String filePath: paths){
			StorageSupport storageFile = project.getStorageSupportByURI(filePath);
			// For known storage, the stored URI is used with any leading "/" removed.
			if(storageFile == null){
				storageFile = project.getStorageSupportByAbsolutePath(filePath);
			}
			if(storageFile != null){
				String uri = storageFile.getURI();
				if(uri.startsWith("/")){
					uri = uri.substring(1);
				}
				// Starting at subFolder, the search climbs one parent at a time until the URI
				// resolves to an existing file, adding "../" per level. For subFolder
				// project/tests/a and uri "src/p.dlv" found under project/src, the result is
				// "../../src/p.dlv". The prefix is kept only if the resolved file lies inside the
				// project.
				if(subFolder != null){
					File currentFolder = subFolder;
					File theFile = new File(currentFolder.getAbsolutePath()+"/"+uri);
					String beginPath = "";
					while(!theFile.exists() && currentFolder.getParentFile() != null){
						currentFolder = currentFolder.getParentFile();
						beginPath += "../";
						theFile = new File(currentFolder.getAbsolutePath()+"/"+uri);
					}
					try {
						if(theFile.getCanonicalPath().startsWith(new File(project.getAbsolutePath()).getCanonicalPath())){
							uri = beginPath+uri;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				resPaths.add(uri);
			}else{
				// For a path not known as storage: if it lies in a project with the same name as
				// this one, it becomes relative to that project; otherwise the absolute path is
				// used.
				final ProjectInterface p = Workspace.getWorkspace().getProjectContainsFile(new File(filePath));
				if(p == null){
					resPaths.add(new File(filePath).getAbsolutePath());
				}else{
					if(p.getName().equals(project.getName())){
						try {
							final String projectPath = new File(p.getAbsolutePath()).getCanonicalPath();
							// The canonical project path's length is cut from filePath, so
							// filePath is expected to begin with that canonical path; leading
							// separators of either kind are then stripped.
							String relPath = filePath.substring(projectPath.length());
							while(relPath.startsWith("/") || relPath.startsWith("\\")){
								relPath = relPath.substring(1);
							}
							if(subFolder != null){
								File currentFolder = subFolder;
								File theFile = new File(currentFolder.getAbsolutePath()+"/"+relPath);
								String beginPath = "";
								while(!theFile.exists()){
									currentFolder = currentFolder.getParentFile();
									beginPath += "../";
									theFile = new File(currentFolder.getAbsolutePath()+"/"+relPath);
								}
								try {
									if(theFile.getCanonicalPath().startsWith(new File(project.getAbsolutePath()).getCanonicalPath())){
										relPath = beginPath+relPath;
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							resPaths.add(relPath);
						} catch (IOException e) {
							resPaths.add(filePath);
							e.printStackTrace();
						}
					}else{
						resPaths.add(new File(filePath).getAbsolutePath());
					}
				}
			}
		}
		return resPaths;
	}
	
	/**
	 * Like getAllContainedStorageFiles, except for what directory expansion keeps: enabled test
	 * files and files the project does not know. Other known storage files and the project's query
	 * file are left out. A null element list gives null, and duplicates are dropped in first-seen
	 * order.
	 */
	public static List<File> getAllContainedFiles(ProjectInterface project, List<Object> elements){
		if(elements == null)
			return null;
		List<File> files = new ArrayList<File>();
		for(Object selObj: elements){
			if(selObj instanceof StorageSupport){
				File selF = new File(((StorageSupport) selObj).getAbsolutePath());
				if(!files.contains(selF)){
					files.add(selF);
				}
			}else if(selObj instanceof File){
				File f = (File) selObj;
				if(f.isDirectory()){
					final List<File> subFiles = GuiUtil.getAllSubFilesOfDirectory(f, false);
					for(File subF: subFiles){
						if(!QueryPanel.getQueryFile(project).equals(subF)){
							StorageSupport storageFile = project.getStorageSupportByAbsolutePath(subF.getAbsolutePath());
							if(storageFile != null){
								if(storageFile instanceof TestFile && storageFile.isEnabled() && !files.contains(subF)){
									files.add(subF);
								}
							}else if(!files.contains(subF)){
								files.add(subF);
							}
						}
					}
				}else if(!files.contains(f)){
					files.add(f);
				}
			}
		}
		return files;
	}

	/**
	 * Sends a GET request, or a POST when hiddenParameters are present, and reads only a status
	 * line from the response. "OK" returns normally, "ERROR" throws RemoteServiceException
	 * carrying the rest of the body, and any other first line also returns normally. The
	 * connection is cast to HttpsURLConnection, so remoteUrl must use https.
	 */
	public static void callRemoteService(String remoteUrl, String[][] urlParameters, String[][] hiddenParameters, boolean isHTTPS) throws NoSuchAlgorithmException, KeyManagementException, IOException, RemoteServiceException{
		SSLContext sslContext = SSLContext.getInstance("SSL");
		if(isHTTPS){
			// default trust managers validate the server certificate chain
			sslContext.init(null, null, new SecureRandom());
		}
		String charset = "UTF-8";  
		String params = null;
		// Parameter names go in as they are, and only values are URL-encoded: {{"a","x
		// y"},{"b","1"}} gives "?a=x+y&b=1".
		if(urlParameters != null){
			for(int i=0; i<urlParameters.length; i++){
				if(params == null){
					params = "?";
				}else{
					params += "&";
				}
				params += String.format(urlParameters[i][0] + "=%s", 
													 URLEncoder.encode(urlParameters[i][1], charset));
			}
		}
		if(params == null){
			params = "";
		}
		URL url = new URL(remoteUrl+params);
		  
		String postParams = null;
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setRequestProperty("Accept-Charset", charset);
		// The form body is built the same way, with no leading "?"; a non-empty hiddenParameters
		// array is what switches the request to POST.
		if(hiddenParameters != null){
			for(int i=0; i<hiddenParameters.length; i++){
				if(postParams == null){
					postParams = "";
				}else{
					postParams += "&";
				}
				postParams += hiddenParameters[i][0]+"="+URLEncoder.encode(hiddenParameters[i][1], "UTF-8");
			}
		}
		if(postParams == null){
			conn.setRequestMethod("GET");
		}else{
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// The length is counted from the encoded body's bytes; this works because URL-encoded
			// values are ASCII, and writeBytes writes one byte per character.
			conn.setRequestProperty("Content-Length", Integer.toString(postParams.getBytes().length)); 
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			
	        //Send request
	        DataOutputStream wr = new DataOutputStream(conn.getOutputStream ());
	        wr.writeBytes(postParams);
			wr.flush();
			wr.close();	
		}
		
		// The socket factory is applied only when isHTTPS is true; otherwise the connection keeps
		// its default factory.
		if(isHTTPS){
			SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
			conn.setSSLSocketFactory(sslSocketFactory);
		}
		try (BufferedInputStream in = new BufferedInputStream(conn.getInputStream())) {
		StringBuffer line = new StringBuffer();
		StringBuffer text = new StringBuffer();
		boolean endLine = false;
		// the first line of the response is the status: OK or ERROR
		int read = in.read();
		// Reads one byte at a time until '\n' or end of stream, casting each byte to a char. A
		// status line ending in "\r\n" keeps its '\r' and matches neither branch.
		while(read >= 0 && !endLine){
			if((char) read == '\n'){
				endLine = true;
			}else{
				line.append((char) read);
				read = in.read();
			}
		}
		
		if(line.toString().equals("OK")){
			
		}else if(line.toString().equals("ERROR")){
			read = in.read();
			while(read >= 0){
				text.append((char) read);
				read = in.read();
			}
			throw new RemoteServiceException("Remote Service Error:\n"+text.toString());
		}
		
		}
	}
	
	public static TextPosition getTextPositionFromParseException(String parseExceptionMessage){
		if(parseExceptionMessage.contains("at line")){
			final int startIndex = parseExceptionMessage.indexOf(" at line ");
			final int endIndex = parseExceptionMessage.indexOf(".", startIndex)+1;
			final String positionString = parseExceptionMessage.substring(startIndex, endIndex);
			final int startPositionLine = " at line ".length();
			int line;
			int col = 0;
			if(positionString.contains("column")){
				// Inside the cut-out part, the comma ends the line number, and the first '.' ends
				// the column number.
				int endPositionLine = positionString.indexOf(",");
				line = Integer.parseInt(positionString.substring(startPositionLine, endPositionLine));
				final int startPositionCol = endPositionLine+", column ".length();
				final int endPositionCol = positionString.indexOf(".");
				col = Integer.parseInt(positionString.substring(startPositionCol, endPositionCol));
			}else{
				int endPositionLine = positionString.indexOf(".");
				line = Integer.parseInt(positionString.substring(startPositionLine, endPositionLine));
			}
			return new TextPosition(line, col, line+1, col+1);
		}else{
			return null;
		}
	}

	/**
	 * Like getAllSubFilesOfDirectory, but names starting with "." are skipped instead of checking
	 * isHidden. It recurses into subfolders and returns only files.
	 */
	public static List<File> getFilesOfFolder(File folder) {
		List<File> files = new ArrayList<>();
		for(File file: folder.listFiles()){
			if(!file.getName().startsWith(".")){
				if(file.isDirectory()){
					files.addAll(getFilesOfFolder(file));
				}else{
					files.add(file);
				}
			}
		}
		return files;
	}

	/**
	 * True for a DLVFile, or for an adapter whose wrapped element is one. Only one level of
	 * wrapping is looked through.
	 */
	public static boolean isDLVFile(StorageSupport storageSupport) {
		if(storageSupport instanceof DLVFile){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof DLVFile){
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as isDLVFile, for AspCore2File.
	 */
	public static boolean isAspCore2File(StorageSupport storageSupport) {
		if(storageSupport instanceof AspCore2File){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof AspCore2File){
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as isDLVFile, for TYPFile.
	 */
	public static boolean isTYPFile(StorageSupport storageSupport) {
		if(storageSupport instanceof TYPFile){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof TYPFile){
			return true;
		}
		return false;
	}

	/**
	 * Same check as isDLVFile, for TestFile.
	 */
	public static boolean isTestFile(StorageSupport storageSupport) {
		if(storageSupport instanceof TestFile){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof TestFile){
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as isDLVFile, for WorkflowFile.
	 */
	public static boolean isWorkflowFile(StorageSupport storageSupport) {
		if(storageSupport instanceof WorkflowFile){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof WorkflowFile){
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as isDLVFile, for input plugin handlers.
	 */
	public static boolean isInputStorageHandler(StorageSupport storageSupport) {
		if(storageSupport instanceof InputStorageHandler){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof InputStorageHandler){
			return true;
		}
		return false;
	}
	
	/**
	 * Same check as isDLVFile, for any StorageAspSupport.
	 */
	public static boolean isStorageAspSupport(StorageSupport storageSupport) {
		if(storageSupport instanceof StorageAspSupport){
			return true;
		}else if(storageSupport instanceof StorageSupportAdapter && 
				 ((StorageSupportAdapter)storageSupport).getStorageElement() instanceof StorageAspSupport){
			return true;
		}
		return false;
	}
}
