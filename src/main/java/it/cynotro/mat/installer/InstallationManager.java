/*
 * Launches and maintains an installed application: main turns command-line flags into static
 * fields, works out paths from the location of the running code, shows an intro frame, and then
 * either starts the application straight away or checks an SVN repository for a newer release.
 * Failures from that check are routed by the flags either to openInstaller, which shows the
 * installation dialog and then starts or quits depending on canStartApplication, or to
 * startApplication, which checks licences and runs the application as a separate process. All
 * state lives in static fields shared by these methods. initializeApplicationProperties must run
 * before anything reads the path fields, and main calls initializeProperties before
 * checkForUpdates reads LAST_SVN_ADDRESS.
 */
package it.cynotro.mat.installer;

import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.OpenFilesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import it.cynotro.mat.installer.exceptions.CancelSvnConnectionException;
import it.cynotro.mat.installer.exceptions.DeleteFileException;
import it.cynotro.mat.installer.exceptions.ExecutingApplicationException;
import it.cynotro.mat.installer.exceptions.NotInstalledApplicationException;
import it.cynotro.mat.installer.exceptions.SVNServerDiffWorkingCopyException;
import it.cynotro.mat.installer.svn.CommandsDialog;
import it.cynotro.mat.installer.svn.SvnManager;
import it.cynotro.mat.installer.svn.SvnProgressDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.tmatesoft.svn.core.SVNException;

public class InstallationManager {

	public static String APP_NAME = "ASPIDE";
	public static String MAC_APP_NAME = "aspide";
	/**
	 * Stay null until initializeApplicationProperties derives them from the directory that holds
	 * the running code.
	 */
	public static String EXECUTABLE_PATH = null;
	public static String IS_UPDATED_ASPIDE_FILE = null;
	public static String IMAGES_PATH = null;
	public static String SVN_FILE_NAME = ".svnLast";
	public static String SVN_USERNAME = "aspide";
	public static String SVN_PASSWORD = "YOUR_SVN_PASSWORD";
	public static String WEB_SITE = "https://www.university.example/aspide";
	public static String ASPIDE_FOLDER_NAME = "aspide";
	public static String ASPIDE_ADD_ON_FOLDER_NAME = "aspideAddOn";	
	public static String ASPIDE_EXECUTABLE_NAME = "aspide.jar";
	public static String APPLICATION_FOLDER_NAME = "application";
	public static String PREVIOUS_VERSIONS_FOLDER_NAME = "previousVersions";
	public static String UPDATE_FILE_NAME = "versionInfo.txt";
	public static String LICENCES_FOLDER_NAME = "Licences";
	public static String LICENCES_ACCEPTED_FILE_NAME = ".acceptedLicences";
	/**
	 * Handed to SvnManager at the start of every checkForUpdates call.
	 */
	public static String LAST_SVN_ADDRESS = "";
	public static String PROPERTIES_FILE_NAME = ".properties";
	
	/**
	 * IS_SKIP_UPDATE lets main start the application even when the working copy does not match the
	 * server, unless the installer was forced. NOT_FINISHED_INSTALLATION makes startApplication
	 * ask what to do before it launches anything.
	 */
	public static boolean IS_SKIP_UPDATE = false;
	public static boolean NOT_FINISHED_INSTALLATION = false;
	/**
	 * main compares each argument with these three options exactly. Any argument that matches none
	 * of them is forwarded to the application.
	 */
	public static String OPEN_FROM_ASPIDE_OPTION = "-iaspide";
	public static String OPEN_INSTALLER_FORCED_OPTION = "-install";
	public static String SKIP_INSTALLER_OPTION = "--skipinstall";
	public static boolean IS_OPEN_FROM_ASPIDE = false;
	public static boolean IS_OPEN_INSTALLER_FORCED = false;
	public static boolean IS_SKIP_INSTALLER = false;
	public static boolean CAN_CLOSE_ASPIDE = false;
	
	/**
	 * Forwarded arguments in arrival order: unmatched command-line arguments, plus files delivered
	 * by macOS open-file events. They are appended to the launch command, or passed to the
	 * reflective main call in skip mode. main never clears this list.
	 */
	private static List<String> argsForAspide = new ArrayList<>();
	
	private static IntroApplicationFrame mainFrame = null;
	private static InstallationDialog mainInstallationDialog;
	
	/**
	 * Read by openInstaller after the installation dialog closes, to choose between starting the
	 * application and quitting.
	 */
	private static boolean canStartApplication = false;
	/**
	 * Set the first time the intro frame is created. Because startApplication re-enters main on
	 * failure, this stops a second intro frame from appearing.
	 */
	private static boolean isProcessStarted = false;
		
	private static HashMap<String,ImageIcon> imagesIcons = new HashMap<>();
	
	public static void initializeApplicationProperties() {

		// The code-source location of this class. Its parent directory becomes the base for the
		// application, marker and image paths.
		File jarFile = new File(InstallationManager.class.getProtectionDomain().getCodeSource().getLocation().getPath());
		if (jarFile != null) {
			// The code-source path is URL-encoded, so every escape is decoded back.
			EXECUTABLE_PATH = URLDecoder.decode(jarFile.getParentFile().getAbsolutePath().replace("+", "%2B"), StandardCharsets.UTF_8);
			IS_UPDATED_ASPIDE_FILE = EXECUTABLE_PATH+"/"+APPLICATION_FOLDER_NAME+"/.isUpdated";
			IMAGES_PATH = EXECUTABLE_PATH+"/images";
		}
		
		// Must follow the path setup above, because the icon files are looked up under
		// IMAGES_PATH.
		initializeImageIcons();
		
		initializeMacProperties();
	}
	
	/**
	 * An IOException from any of the three loads is shown to the user and logged. Loads after the
	 * failing one are skipped, but the caller carries on regardless.
	 */
	public static void initializeProperties() {
		try {
			Utils.loadLastSvnAddressFromFile();
			Utils.loadProperties();
			LicenceManager.getInstance().initializeLicenceToAccept();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(mainFrame,
					"Problem with properties files:\n"+e.getMessage(), "Properties files error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
	
	private static void initializeImageIcons() {		
		imagesIcons.put("LOGO_BIG", new ImageIcon(IMAGES_PATH+"/logoBig.jpg"));
	}
	
	/**
	 * Returns the ImageIcon associated to the key passed.
	 * The following are available keys:
	 * 
	 *  - LOGO_BIG : Icon of the application.
	 * 
	 * @param key
	 * @return ImageIcon
	 */
	public static ImageIcon getIcon(String key) {
		// Returns null for any key that was not registered in initializeImageIcons.
		return imagesIcons.get(key);
	}
	
	public static JFrame getMainFrame() {
		return mainFrame;
	}
	
	/**
	 * Some properties specifically for Mac OS X platform.
	 */
	private static void initializeMacProperties() {

		if (Utils.isMacOsX()) {
			
			Application app = Application.getApplication();
			
			// Files the OS hands to the running process are appended to argsForAspide. They reach
			// the application only if they arrive before the launch command is built from that
			// list.
			app.setOpenFileHandler(new OpenFilesHandler() {
				
				@Override
				public void openFiles(AppEvent.OpenFilesEvent evt) {
					for (File file : (List<File>) evt.getFiles()) {
						argsForAspide.add(file.getAbsolutePath());
					}
				}
			});
			
			// In skip mode the application runs inside this JVM, so a quit is delegated to its
			// GuiManager singleton's closeApplication through reflection. Any reflective failure
			// clears canStartApplication and closes the installer, and any other exception exits
			// at once. Outside skip mode, the user is asked to confirm through
			// closeInstallerAction.
			app.setQuitHandler(new QuitHandler() {
				
				@Override
				public void handleQuitRequestWith(AppEvent.QuitEvent arg0, QuitResponse arg1) {
					
					System.out.println("Quit...");
					
					if (IS_SKIP_INSTALLER) {
						try {
							Class appClass = Class.forName("it.cynotro.mat.aspide.gpl.gui.GuiManager");
							Method m = appClass.getMethod("getInstance", null);
							Object obj = m.invoke(null, null);
							Method mClose = appClass.getMethod("closeApplication", null);
							mClose.invoke(obj, null);
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							setCanStartApplication(false);
							closeInstaller();
						} catch (SecurityException e) {
							e.printStackTrace();
							setCanStartApplication(false);
							closeInstaller();
						} catch (NoSuchMethodException e) {
							e.printStackTrace();
							setCanStartApplication(false);
							closeInstaller();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							setCanStartApplication(false);
							closeInstaller();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							setCanStartApplication(false);
							closeInstaller();
						} catch (InvocationTargetException e) {
							e.printStackTrace();
							setCanStartApplication(false);
							closeInstaller();
						} catch (Exception e) {
							System.exit(0);
						}
					} else {
						closeInstallerAction();
					}	
				}
			});
			
			try {
				// Blocks the calling thread for two seconds before returning, so startup on macOS
				// is delayed by that long.
				Thread.sleep(2000);
			} catch (InterruptedException ex) {
				// nothing to do
			}
		}
	}
	
	@SuppressWarnings("static-access")
	public static void main(final String[] args) {
		
		// These flags are reset because main is called again from startApplication with only the
		// forced-install option. Without the reset, flags from the first call would carry over.
		IS_OPEN_FROM_ASPIDE = false;
		CAN_CLOSE_ASPIDE = false;
		IS_OPEN_INSTALLER_FORCED = false;
		IS_SKIP_INSTALLER = false;
		
		// Example: the arguments -install prog.lp set IS_OPEN_INSTALLER_FORCED and add only
		// prog.lp to argsForAspide.
		for (String arg : args) {
			if (arg.equals(OPEN_FROM_ASPIDE_OPTION)) {
				IS_OPEN_FROM_ASPIDE = true;
			} else if (arg.equals(OPEN_INSTALLER_FORCED_OPTION)) {
				IS_OPEN_INSTALLER_FORCED = true;
			} else if (arg.equals(SKIP_INSTALLER_OPTION)) {
				IS_SKIP_INSTALLER = true;
			} else {
				argsForAspide.add(arg);
			}
		}
		
		initializeApplicationProperties();
		
		// When launched from the application itself no intro frame is created, so mainFrame may be
		// null. That is why every later use checks it first.
		if (!isProcessStarted && !IS_OPEN_FROM_ASPIDE) {
			isProcessStarted = true;
			mainFrame = new IntroApplicationFrame();
			mainFrame.setVisible(true);
		}
		
		if (IS_SKIP_INSTALLER) {

			if (Utils.isMacOsX()) {
				String error = null;
				if (mainFrame != null) {
					mainFrame.setHidden();
				}
				try {
					// On macOS, skip mode runs the application's GuiManager.main inside this JVM
					// with the forwarded arguments. The intro frame is hidden before the call and
					// disposed after it returns.
					Class appClass = Class.forName("it.cynotro.mat.aspide.gpl.gui.GuiManager");
					Method m = appClass.getMethod("main", new Class[]{String[].class});
					String [] params = argsForAspide.toArray(new String [0]);
					m.invoke(null, new Object[]{params});
					
				} catch (ClassNotFoundException e) {
					// A missing class gets its own message suggesting reinstallation. The other
					// reflective failures only record their message, which is shown once below.
					JOptionPane.showMessageDialog(null,
							"Could not execute "+APP_NAME+".\n" +
							"Please check whether "+APP_NAME+" is installed or re-install it.\n" +
							e.getMessage(),
							"Error Occurred", JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (SecurityException e) {
					error = e.getMessage();
					e.printStackTrace();
					
				} catch (NoSuchMethodException e) {
					error = e.getMessage();
					e.printStackTrace();
					
				} catch (IllegalArgumentException e) {
					error = e.getMessage();
					e.printStackTrace();
					
				} catch (IllegalAccessException e) {
					error = e.getMessage();
					e.printStackTrace();
					
				} catch (InvocationTargetException e) {
					error = e.getMessage();
					e.printStackTrace();
				}
				
				if (error != null) {
					JOptionPane.showMessageDialog(null,
							"Could not execute "+APP_NAME+".\n" +
							error,
							"Error Occurred", JOptionPane.ERROR_MESSAGE);
				}			
				if (mainFrame != null) {
					mainFrame.setVisible(false);
					mainFrame.dispose();
				}
			} else {
				// Outside macOS, skip mode bypasses the update check and goes straight to
				// startApplication, which runs a separate java process.
				initializeProperties();
				mainInstallationDialog = new InstallationDialog(mainFrame);
				startApplication();
			}
		} else {
			initializeProperties();
			
			mainInstallationDialog = new InstallationDialog(mainFrame);
			
			try {
				// The true flag is passed on to SvnManager.checkLatestReleasePreconditions.
				checkForUpdates(true);
					
			} catch (SVNException e) {
				if (mainFrame != null) {
					mainFrame.setHidden();
				}
				// The SVN failure is classified by searching the exception message for these
				// codes. This branch shows the message that no SVN address is set.
				if (e.getMessage().contains("E125002")) {
					JOptionPane.showMessageDialog(mainInstallationDialog,
							"No SVN address is set.\nPlease set an SVN address or contact the "+APP_NAME+" development team.",
							"ASPIDE installation", JOptionPane.ERROR_MESSAGE);
					if (!IS_OPEN_FROM_ASPIDE) {
						openInstaller();
					}
				} else if (e.getMessage().contains("E175002")) {
					
					// This branch handles the host-unreachable message.
					// getCurrentApplicationVersion acts as a probe of the local installation, and
					// the exception it throws picks the dialog. If it succeeds, the application
					// starts offline unless it was opened from the application or the installer
					// was forced.
					try {
						Utils.getCurrentApplicationVersion();
						if (IS_OPEN_FROM_ASPIDE) {
							JOptionPane.showMessageDialog(getMainInstallationDialog(),
									"SVN host unreachable.\nPlease check whether your internet connection is available in order to "+
											"check for new releases of "+APP_NAME,
									"SVN host problem", JOptionPane.WARNING_MESSAGE);
							openInstaller();
						} else if (IS_OPEN_INSTALLER_FORCED) {
							openInstaller();
						} else {
							startApplication();
						}
					} catch (NotInstalledApplicationException e1) {
						JOptionPane.showMessageDialog(getMainInstallationDialog(),
								APP_NAME+" is not installed.\n" +
								"In order to re-install it, an error is occurred on getting the "+
								"SVN host.\nPlease check whether your internet connection "+
								"is available and the host is reachable.",
								"SVN host problem", JOptionPane.ERROR_MESSAGE);
						openInstaller();
						
					} catch (ExecutingApplicationException e1) {
						// Lets the user try to start a possibly broken installation instead of
						// reinstalling.
						int reply = JOptionPane.showConfirmDialog(getMainInstallationDialog(),
								APP_NAME+" seems to be not correctly installed.\n" +
								"In order to re-install it, an error is occurred on getting the "+
								"SVN host.\nYou should check whether your internet connection "+
								"is available and the host is reachable.\n" +
								"\nDo you want to open "+APP_NAME+" anyway?",
								APP_NAME+" problem",
								JOptionPane.YES_NO_OPTION);
						
						if (reply == JOptionPane.YES_OPTION) {
							startApplication();
						} else {
							openInstaller();
						}
					} catch (IOException e1) {
						if (IS_OPEN_FROM_ASPIDE) {
							openInstaller();
						} else if (IS_OPEN_INSTALLER_FORCED) {
							openInstaller();
						} else {
							startApplication();
						}
					}
				} else {
					// Any other SVN failure: shown without further choice when opened from the
					// application, followed by the installer when forced, and otherwise the user
					// chooses between starting and installing.
					e.printStackTrace();
					if (IS_OPEN_FROM_ASPIDE) {
						JOptionPane.showMessageDialog(mainInstallationDialog,
								APP_NAME+". Error Occurred.\n" +
								"If the problem persists please contact the "+APP_NAME+" "+	"development team.\n" +
								"Error details:\n"+e.getMessage(),
								"Unknown Error", JOptionPane.ERROR_MESSAGE);
					} else if (IS_OPEN_INSTALLER_FORCED) {
						JOptionPane.showMessageDialog(mainInstallationDialog,
								APP_NAME+". Error Occurred.\n" +
								"If the problem persists please contact the "+APP_NAME+" "+	"development team.\n" +
								"Error details:\n"+e.getMessage(),
								"Unknown Error", JOptionPane.ERROR_MESSAGE);
						openInstaller();
					} else {
						int reply = JOptionPane.showConfirmDialog(mainInstallationDialog,
								APP_NAME+". Error Occurred.\n" +
										"If the problem persists please contact the "+APP_NAME+" "+	"development team.\n" +
										"Error details:\n"+e.getMessage()+	"\n\nDo you want to try to start "+APP_NAME+"?",
										"Unknown Error",JOptionPane.YES_NO_OPTION);
						if (reply == JOptionPane.YES_OPTION) {
							startApplication();
						} else {
							openInstaller();
						}
					}
				}
			} catch (IOException e) {
				if (mainFrame != null) {
					mainFrame.setHidden();
				}
				JOptionPane.showMessageDialog(mainInstallationDialog,
						"Problem on checking for updates:\n"+e.getMessage(),
						"Error occurred", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				// When opened from the application, closeInstaller does not exit the JVM, so the
				// installer is not reopened here.
				if (!IS_OPEN_FROM_ASPIDE) {
					openInstaller();
				}
				
			} catch (DeleteFileException e) {
				if (mainFrame != null) {
					mainFrame.setHidden();
				}
				JOptionPane.showMessageDialog(mainInstallationDialog,
						e.getMessage()+".\n" +
								"Check whether the folder is already in use or '"+APP_NAME+"' is open \n" +
								"or you do not have permissions to write the folder.\n\n" +
								"If the problem persists, delete manually the folder 'application' " +
						"and re-install "+APP_NAME,
						"Error occurred", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				if (!IS_OPEN_FROM_ASPIDE) {
					openInstaller();
				}
			} catch (CancelSvnConnectionException e) {
				if (mainFrame != null) {
					mainFrame.setHidden();
				}
				JOptionPane.showMessageDialog(mainInstallationDialog,
						"Unknown Error:\n\n"+e.getMessage(),
						"Unknown Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				if (!IS_OPEN_FROM_ASPIDE) {
					openInstaller();
				}
			} catch (SVNServerDiffWorkingCopyException e) {
				// A working copy that differs from the server blocks the start only when
				// IS_SKIP_UPDATE is off or the installer was forced.
				if (IS_SKIP_UPDATE && !IS_OPEN_INSTALLER_FORCED) {
					startApplication();
				} else {
					if (mainFrame != null) {
						mainFrame.setHidden();
					}
					JOptionPane.showMessageDialog(mainInstallationDialog,
							"The current installation of "+APP_NAME+" is not related to the remote location. \n" +
									"Please check the SVN address.",
									"Different local URL", JOptionPane.ERROR_MESSAGE);
					if (!IS_OPEN_FROM_ASPIDE) {
						openInstaller();
					}
				}
			}
		}
		
	}
	
	public static void openInstaller() {	
		if (mainFrame != null ) {
			mainFrame.setHidden();
		}
		// canStartApplication is read right after setVisible returns, so this relies on the dialog
		// blocking until it is closed.
		mainInstallationDialog.setVisible(true);
		mainInstallationDialog.dispose();
		// When opened from the application, the windows are closed first. The code then still goes
		// on to start the application or close again below.
		if (IS_OPEN_FROM_ASPIDE) {
			closeInstaller();
		}
		System.out.println("To start : "+canStartApplication);
		if (canStartApplication) {
			startApplication();
		} else {
			closeInstaller();
		}
	}
	
	public static void closeInstaller() {
		if (mainInstallationDialog != null) {
			mainInstallationDialog.setVisible(false);
			mainInstallationDialog.dispose();
		}
		if (mainFrame != null) {
			mainFrame.setVisible(false);
			mainFrame.dispose();
		}
		// The JVM exits only when the installer was not started from the application.
		if (!IS_OPEN_FROM_ASPIDE) {
			System.exit(0);
		}
	}
	
	/**
	 * Setting the address, connecting and checking preconditions can each throw before any dialog
	 * appears. The progress dialog then performs the new-release check.
	 */
	public static void checkForUpdates(boolean initialCheck) throws SVNException, IOException, DeleteFileException, CancelSvnConnectionException, SVNServerDiffWorkingCopyException  {

		SvnManager.getInstance().setSvnAddress(LAST_SVN_ADDRESS);
		SvnManager.getInstance().connect();
		SvnManager.getInstance().checkLatestReleasePreconditions(initialCheck);
		SvnProgressDialog dialog = new SvnProgressDialog(SvnProgressDialog.SVNAction.CHECK_NEW_RELEASE);
		if (!IS_OPEN_FROM_ASPIDE) {
			dialog.setUndecorated(true);
			// Places the undecorated dialog directly under the intro frame: x is kept and y is the
			// frame's top plus its height, with the dialog height fixed at 130.
			dialog.setLocation((int)dialog.getLocation().getX(), (int)(getMainFrame().getLocation().getY()+getMainFrame().getHeight()));
			dialog.setSize(dialog.getWidth(), 130);
		}
		dialog.setVisible(true);				
		// When opened from the application, the installer follows once the progress dialog's
		// setVisible returns.
		if (IS_OPEN_FROM_ASPIDE) {
			openInstaller();
		}
	}
	
	public static void setCanStartApplication(boolean canStartApplication) {
		InstallationManager.canStartApplication = canStartApplication;
	}
	
	public static InstallationDialog getMainInstallationDialog() {
		return mainInstallationDialog;
	}
	
	public static void startApplication() {
		
		System.out.println("Starting application...");

		// A one-element list serves as a flag that the anonymous listeners can change, because
		// captured locals must be effectively final. Every button removes index 0 and then adds
		// the new value, so the size stays 1.
		final List<Boolean> canContinue = new LinkedList<Boolean>();
		canContinue.add(true);

		if (NOT_FINISHED_INSTALLATION) {

			final CommandsDialog dialog = new CommandsDialog(mainInstallationDialog, APP_NAME+"Installation problem",
					"The installation process was previously interrupted. Maybe "+APP_NAME+" was not\n"+
							"correctly installed. \nDo you want to re-install "+APP_NAME+"?");

			dialog.addButton("Re-install", new ActionListener() {					
				@Override
				public void actionPerformed(ActionEvent e) {
					canContinue.remove(0);
					canContinue.add(false);
					dialog.setVisible(false);
					// The installer is opened from inside the listener. The flag is already false,
					// so the launch steps below are skipped afterwards.
					openInstaller();
				}
			});

			dialog.addButton("Open "+APP_NAME, new ActionListener() {					
				@Override
				public void actionPerformed(ActionEvent e) {
					canContinue.remove(0);
					canContinue.add(true);
					dialog.setVisible(false);
				}
			});

			dialog.addButton("Mark "+APP_NAME+" as installed and open it", new ActionListener() {					
				@Override
				public void actionPerformed(ActionEvent e) {
					// The cleared flag is saved through Utils.setProperties. If saving fails,
					// launching is cancelled and the installer opens instead.
					NOT_FINISHED_INSTALLATION = false;						
					try {
						Utils.setProperties();
						canContinue.remove(0);
						canContinue.add(true);
						dialog.setVisible(false);
					} catch (IOException e1) {
						JOptionPane.showMessageDialog(mainInstallationDialog,
								"Problem on mark "+APP_NAME+" as installed.\n"+e1.getMessage(),
								"Error occurred", JOptionPane.ERROR_MESSAGE);
						e1.printStackTrace();
						canContinue.remove(0);
						canContinue.add(false);
						dialog.setVisible(false);
						openInstaller();
					}
				}
			});

			dialog.setVisible(true);
		}

		// Read after the prompt returns, or left as the initial true when no prompt was needed.
		if (canContinue.get(0).equals(true)) {
			
			mainInstallationDialog.setVisible(false);			
			
			boolean canExecute = true;
			
			System.out.println("Checking licences...");
			
			// Licences are checked again after the licence dialog closes. If any licence is still
			// unaccepted, the installer closes without launching.
			if (LicenceManager.getInstance().isSomeLicenceNotAccepted()) {
				if (mainFrame != null) {
					mainFrame.setHidden();
				}
				LicenceDialog dialog = new LicenceDialog();
				dialog.setVisible(true);
				if (LicenceManager.getInstance().isSomeLicenceNotAccepted()) {
					canExecute = false;
				}
			}
				
			if (canExecute) {
				
				File aspideExec = Utils.getAspideExecutable();
				
				System.out.println("Checking whether the application is installed...");
				
				if (aspideExec.exists()) {
					
					if (mainFrame != null) {
						mainFrame.setVisible(false);
						mainFrame.dispose();
					}
					// A fresh intro frame serves as a splash screen while the child process
					// starts.
					mainFrame = new IntroApplicationFrame();
					
					mainFrame.setVisible(true);
					
					System.out.println("Performing execution...");
					
					String [] aspideCall;
					
					if (Utils.isMacOsX()) {
						
						// Example: with forwarded argument a.lp, the command is open -n -a aspide
						// --args --skipinstall a.lp, which has seven elements. The skip option is
						// the one main here treats as a request to skip the installer.
						aspideCall = new String[6+argsForAspide.size()];
						aspideCall[0] = "open";
						aspideCall[1] = "-n";
						aspideCall[2] = "-a";
						aspideCall[3] = MAC_APP_NAME;
						aspideCall[4] = "--args";
						aspideCall[5] = SKIP_INSTALLER_OPTION;
						
						for(int i=0; i<argsForAspide.size(); i++) {
							aspideCall[6+i] = argsForAspide.get(i);
						}
						
					} else {
						// Example: with forwarded argument a.lp, the command is java.home/bin/java
						// -jar followed by the executable's path and a.lp, four elements in all,
						// using the same Java runtime as this launcher.
						aspideCall = new String[3+argsForAspide.size()];
						aspideCall[0] = System.getProperty("java.home") + "/bin/java";
						aspideCall[1] = "-jar";
						aspideCall[2] = aspideExec.getAbsolutePath();
						
						for(int i=0; i<argsForAspide.size(); i++) {
							aspideCall[3+i] = argsForAspide.get(i);
						}
					}				
					
					try {
						
						Process proc = Runtime.getRuntime().exec(aspideCall);
						
						BufferedReader errorReader = new BufferedReader(new InputStreamReader(proc.getErrorStream()));
										
						try {
							// After two seconds, only what the child has already written to stderr
							// is collected. ready() does not block, so errors written later are
							// never shown.
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
													
						mainFrame.setHidden();
						
						if (errorReader.ready()) {
							String error = "";
							while (errorReader.ready()) {
								error += (char) errorReader.read();
							}
							JOptionPane.showMessageDialog(mainInstallationDialog,
									"Problems on executing "+APP_NAME+":\n\n"+error,
									APP_NAME+" execution problem", JOptionPane.ERROR_MESSAGE);
						}						
						
						closeInstaller();
						
					} catch (IOException e) {
						JOptionPane.showMessageDialog(mainInstallationDialog,
								"Problem on executing "+APP_NAME+":.\n"+e.getMessage()+
						"\nPlease reinstall it.",
						"Execution problem", JOptionPane.ERROR_MESSAGE);
						e.printStackTrace();
						// A launch failure re-enters main with the forced-install option.
						// isProcessStarted stops a second intro frame from appearing.
						main(new String[]{OPEN_INSTALLER_FORCED_OPTION});
					}					
				} else {
					int reply = JOptionPane.showConfirmDialog(mainInstallationDialog,
							APP_NAME+" is still not installed.\n"+
									"Do you want to restart the installation?",
									APP_NAME+" not installed",
									JOptionPane.YES_NO_OPTION);
					if (reply == JOptionPane.YES_OPTION) {
						// Restarting goes through main with the forced option, so the installer
						// dialog opens again.
						main(new String[]{OPEN_INSTALLER_FORCED_OPTION});
					} else {
						JOptionPane.showMessageDialog(mainInstallationDialog,
								"Installation aborted.",
								"Installation aborted.", JOptionPane.WARNING_MESSAGE);						
						closeInstaller();
					}
				}
			} else {
				closeInstaller();
			}
		} 
	}
	
	public static void closeInstallerAction() {
		
		System.out.println("Closing installer...");
		
		// The initial 0 equals YES_OPTION. So when opened from the application with no new release
		// pending, the installer closes without asking.
		int reply = 0;
		if (IS_OPEN_FROM_ASPIDE) {
			// The user is asked to confirm only when the release shown in the installation panel
			// is NEW.
			Release release = mainInstallationDialog.installationPanel.releasePanel.getRelease();
			if (release != null && release.getStatus() == Release.ReleaseStatus.NEW) {
				reply = JOptionPane.showConfirmDialog(mainInstallationDialog,
						"Are you sure you do not want to update "+APP_NAME+" to the new release?",
						"Confirm", JOptionPane.YES_NO_OPTION);
			}
		} else {
			reply = JOptionPane.showConfirmDialog(mainInstallationDialog, "Are you sure you want to quit?",
					"Confirm", JOptionPane.YES_NO_OPTION);
		}
		if (reply == JOptionPane.YES_OPTION) {
			setCanStartApplication(false);
			closeInstaller();
		}
	}
}
