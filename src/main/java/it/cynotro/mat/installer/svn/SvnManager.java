package it.cynotro.mat.installer.svn;

import it.cynotro.mat.installer.InstallAddOnDialog;
import it.cynotro.mat.installer.InstallationManager;
import it.cynotro.mat.installer.Release;
import it.cynotro.mat.installer.Utils;
import it.cynotro.mat.installer.exceptions.CancelSvnConnectionException;
import it.cynotro.mat.installer.exceptions.DeleteFileException;
import it.cynotro.mat.installer.exceptions.ExecutingApplicationException;
import it.cynotro.mat.installer.exceptions.NotInstalledApplicationException;
import it.cynotro.mat.installer.exceptions.SVNServerDiffWorkingCopyException;
import it.cynotro.mat.installer.exceptions.TagsNotAvailableException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.tmatesoft.svn.core.SVNDepth;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNURL;
import org.tmatesoft.svn.core.auth.BasicAuthenticationManager;
import org.tmatesoft.svn.core.internal.io.fs.FSRepositoryFactory;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.SVNRepositoryFactory;
import org.tmatesoft.svn.core.wc.ISVNEventHandler;
import org.tmatesoft.svn.core.wc.SVNClientManager;
import org.tmatesoft.svn.core.wc.SVNRevision;
import org.tmatesoft.svn.core.wc.SVNUpdateClient;

/**
 * Interacts with the SVN server. The interaction are made using the SVNKit API
 */
public class SvnManager {

  /**
   * Created lazily on the first call to getInstance and shared for the life of the program.
   */
  private static SvnManager instance = null;

  /**
   * Singleton
   * 
   * @return the unique instance
   */
  public static SvnManager getInstance() {
    if (instance == null) {
      instance = new SvnManager();
    }
    return instance;
  }

  private SvnManager() {
  }

  // the application folder
  File applicationFolder = new File(InstallationManager.EXECUTABLE_PATH + "/"
      + InstallationManager.APPLICATION_FOLDER_NAME);

  // the previous version folder
  File previousVersionFolder = new File(InstallationManager.EXECUTABLE_PATH + "/"
      + InstallationManager.PREVIOUS_VERSIONS_FOLDER_NAME);

  // the SVN server address to application trunk end with "/"
  private String trunkSvnAddress = null;

  // the SVN server address to application tags
  private String tagsSvnAddress = null;

  // repository to check preconditions
  SVNRepository repository = null;

  // used to check out and update working copies
  SVNClientManager client = null;

  // used to check out and update working copies
  SVNUpdateClient updateClient = null;

  // used to check out and update working copies
  SVNURL trunkUrl = null;
  
  // used to check out and update working copies
  SVNURL tagsUrl = null;

  // states if the working copy is out of date
  boolean shouldCheckout = false;

  /**
   * Set the SVN server address for working copies
   * 
   * @param svnAddress
   */
  public void setSvnAddress(String svnAddress) {
    // The trailing "/" lets "/trunk/" match an address that ends in "trunk". For example,
    // "a/repo/trunk" becomes "a/repo/trunk/", and the tags address becomes "a/repo/tags". An
    // address without "/trunk/" after its first character leaves tags unavailable.
    trunkSvnAddress = svnAddress + "/";
    int trunkIndex = trunkSvnAddress.indexOf("/trunk/");
    if (trunkIndex > 0) {
      tagsSvnAddress = trunkSvnAddress.substring(0, trunkIndex) + "/tags";
    } else {
      tagsSvnAddress = null;
    }
  }
  
  /**
   * 
   * @return the SVN trunk address
   */
  public String getSvnAddress() {
    return trunkSvnAddress;
  }
  
  /**
   * This lets a caller force a checkout, or prevent one, before getLatestReleaseInfo runs.
   */
  public void setShouldCheckout(boolean shouldCheckout){
    this.shouldCheckout = shouldCheckout;
  }

  /**
   * Set the SVNEventHandler for SVNUpdateClient
   * 
   * @param handler
   */
  public void setUpdateClientHandler(ISVNEventHandler handler) {
    // Before connect the update client is null and the handler is dropped, so this must be called
    // after connecting.
    if (updateClient != null) {
      updateClient.setEventHandler(handler);
    }
  }

  /**
   * Connect to the SVN server address. All the other methods must be called
   * after a connection and before a disconnection
   * 
   * @throws SVNException
   */
  public void connect() throws SVNException {
    // initiate Factory for a repository with a URL protocol
    FSRepositoryFactory.setup();

    // set the url
    trunkUrl = SVNURL.parseURIEncoded(trunkSvnAddress);
    
    if(tagsSvnAddress!=null){
      tagsUrl = SVNURL.parseURIEncoded(tagsSvnAddress);
    }else{
      // no tags location available for this address
      tagsUrl = null;
    }

    // The same credentials are given to both the repository session and the client manager,
    // because each performs its own requests.
    repository = SVNRepositoryFactory.create(trunkUrl, null);

    // authenticate using username and password
    repository.setAuthenticationManager(new BasicAuthenticationManager(InstallationManager.SVN_USERNAME,
        InstallationManager.SVN_PASSWORD));

    // test the connection
    repository.testConnection();

    client = SVNClientManager.newInstance();
    client.createRepository(trunkUrl, true);
    client.setAuthenticationManager(new BasicAuthenticationManager(InstallationManager.SVN_USERNAME,
        InstallationManager.SVN_PASSWORD));

    // instantiate the updateClient for checkout and updating working copies
    updateClient = client.getUpdateClient();
  }

  /**
   * Disconnect from the SVN server used
   */
  public void disconnect() {
    // Clearing the repository makes the next public call reconnect, because each method connects
    // whenever the repository is null.
    repository.closeSession();
    repository = null;
    client = null;
    updateClient = null;
    trunkUrl = null;
  }

  /**
   * Method used to check preconditions for application update.
   * <p>
   * If the local working copy is not related to the chosen remote location the
   * user is asked to remove it. If the working copy has no update file the
   * current application is removed before performing a checkout
   * 
   * @return true if a checkout is needed
   * @throws IOException
   * @throws DeleteFileException
   * @throws SVNException
   * @throws CancelSvnConnectionException 
   * @throws SVNServerDiffWorkingCopyException 
   */
  public boolean checkLatestReleasePreconditions(boolean isInitialCheck) throws IOException, DeleteFileException,
      SVNException, CancelSvnConnectionException, SVNServerDiffWorkingCopyException {
    if (repository == null) {
      connect();
    }
    boolean canceled = false;

    // A missing application folder means a fresh install, so a checkout is always required.
    if (!applicationFolder.exists()) {
      // a new application can be installed
      shouldCheckout = true;
    }else{    
      boolean askForCheckout = false;
      try{
        // the working copy were already checked out
        SVNURL workingCopyUrl = client.getWCClient().doInfo(applicationFolder, null).getURL();
        
        if (!workingCopyUrl.equals(trunkUrl)){
          // On the initial check a mismatched working copy is reported to the caller rather than
          // prompting the user.
          if(isInitialCheck){
            // the application is not related to the remote location chosen by the user
            throw new SVNServerDiffWorkingCopyException();
          }
          askForCheckout = true;
        }else{          
          File updateFile = new File(applicationFolder +"/"+ InstallationManager.UPDATE_FILE_NAME);
          
          // A working copy on the right URL but without the update file is removed and checked out
          // again from scratch.
          if (!updateFile.exists()) {
            // no update file in the working copy: remove the current installation
            if (!Utils.delete(applicationFolder)) {
              throw new DeleteFileException(applicationFolder);
            }
            if (previousVersionFolder.exists()) {
              // The result is ignored. Only the failure to delete the application folder aborts
              // the operation.
              Utils.delete(previousVersionFolder);
            }
            shouldCheckout = true;
          }
        }        
      }catch(SVNException e){
        // E155007: the folder is not a working copy
        if(e.getMessage().contains("E155007")){
          askForCheckout = true;
        }else{
          throw e;
        }
      }
      if(askForCheckout){
        int reply = JOptionPane.showConfirmDialog(null, "The current installation of "+InstallationManager.APP_NAME+" is not related to the remote location that you chose. "+
                                                        "\nIf you continue, the current installation of "+InstallationManager.APP_NAME+
                                                        "\nwill be removed in order to install a different version located in the new URL."+
                                                        "\nIn the case where you want to preserve the current installation you can try to duplicate"+
                                                        "\nthe folder '"+InstallationManager.APPLICATION_FOLDER_NAME+"'."+
                                                        "\nDo you want to continue?", "Different local URL", JOptionPane.YES_NO_OPTION);
        if(reply == JOptionPane.YES_OPTION){
          reply = JOptionPane.showConfirmDialog(null, "The current installation of "+InstallationManager.APP_NAME+" will be removed.\nAre you sure you want to continue?", "Confirm Removing", JOptionPane.YES_NO_OPTION);
          if(reply == JOptionPane.YES_OPTION){
            if (!Utils.delete(applicationFolder)) {
              throw new DeleteFileException(applicationFolder);
            }
            if (previousVersionFolder.exists()) {
              Utils.delete(previousVersionFolder);
            }
            shouldCheckout = true;
          }else{
            canceled = true;
          }
        }
        else{
          canceled = true;
        }      
      }
    }
    // Both "No" answers arrive here after the dialogs, so nothing has been deleted when the cancel
    // exception is thrown.
    if(canceled){
      throw new CancelSvnConnectionException();
    }
    // When the working copy matches and has its update file, the field is returned unchanged. It
    // may still hold a value set earlier or through setShouldCheckout.
    return shouldCheckout;
  }

  /**
   * Download the SVN revision from the SVN server and retrieve the information
   * about the current release
   * 
   * @return the latest release information obtained from the installation
   *         manager
   * @throws SVNException
   * @throws FileNotFoundException
   * @throws IOException
   */
  public Release getLatestReleaseInfo() throws SVNException, FileNotFoundException, IOException {
    if (repository == null) {
      connect();
    }

    Release release;

    File updateFile = new File(applicationFolder +"/"+ InstallationManager.UPDATE_FILE_NAME);

    if (shouldCheckout) {
      System.out.println("Start CHECKOUT");

      try {
        // SVNDepth.FILES fetches only the top-level files of trunk, which is enough to read the
        // update file. The full tree is fetched later by installUpdateRelease at
        // SVNDepth.INFINITY.
        updateClient.doCheckout(trunkUrl, applicationFolder, null, SVNRevision.HEAD, SVNDepth.FILES, false);
      } catch (SVNException e) {
        // E155004: the working copy is locked
        if (e.getMessage().contains("E155004")) {
          // E155004 means the working copy is locked. The operation is retried exactly once after
          // a cleanup, and a second failure propagates to the caller.
          cleanupLocalCopy(applicationFolder);
          updateClient.doCheckout(trunkUrl, applicationFolder, null, SVNRevision.HEAD, SVNDepth.FILES, false);
        } else {
          throw e;
        }
      }

      // A checkout that succeeds but has no update file means the address is not a distribution of
      // the application.
      if (!updateFile.exists()) {
        throw new FileNotFoundException("The SVN address does not refer to an "+InstallationManager.APP_NAME+" distrubution. "+
                                        "Please specify a correct SVN address");
      } else {

        release = Utils.buildRelease(new FileInputStream(updateFile));
        release.setStatus(Release.ReleaseStatus.NOT_INSTALLED);
      }

    } else {
      System.out.println("Start UPDATE. Check for new release");

      try {
        updateClient.doUpdate(updateFile, SVNRevision.HEAD, SVNDepth.FILES, false, true);
      } catch (SVNException e) {
        if (e.getMessage().contains("E155004")) {
          cleanupLocalCopy(applicationFolder);
          updateClient.doUpdate(updateFile, SVNRevision.HEAD, SVNDepth.FILES, false, true);
        }else{
          throw e;
        }
      }

      release = Utils.buildRelease(new FileInputStream(updateFile));
      
      try {
        String installedVersion = Utils.getCurrentApplicationVersion();

        int compareResult = Utils.compareVersions(installedVersion, release.getVersion());

        // A negative result means the remote release is newer. A positive result leaves the status
        // that buildRelease produced.
        if (compareResult < 0) {
          release.setStatus(Release.ReleaseStatus.NEW);
        } else if (compareResult == 0) {
          release.setStatus(Release.ReleaseStatus.INSTALLED);
        }
      } catch (NotInstalledApplicationException e) {
        release.setStatus(Release.ReleaseStatus.NOT_INSTALLED);
      }catch (ExecutingApplicationException e){
        JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(), "There were some problems on the current installation of "+InstallationManager.APP_NAME+".\n" +
                "Please re-install it.\n"+"\n"+"Error details:\n"+e.getMessage(), InstallationManager.APP_NAME+" problem", JOptionPane.ERROR_MESSAGE);
        release.setStatus(Release.ReleaseStatus.NOT_INSTALLED);
      } catch (IOException e){
        release.setStatus(Release.ReleaseStatus.NOT_INSTALLED);
      }
    }
    // This only ever turns the flag on. Without the Add On, the value from buildRelease is kept.
    if(Utils.isAddOnInstalled()){
      release.setCanUpdateClosed(true);
    }
    return release;
  }

  /**
   * Download the previous releases from the repository just showing the
   * available tags
   * 
   * <p>
   * Does not check the contents of the folders because they are considered to
   * be all ASPIDE tags
   * 
   * @return the releases found in the tags present on the SVN server
   * @throws SVNException 
   * @throws TagsNotAvailableException 
   */
  public List<Release> getPreviousReleases() throws SVNException, TagsNotAvailableException {
    if (repository == null) {
      connect();
    }
    // Tags are only available when the address given to setSvnAddress contained "/trunk/".
    if(tagsUrl==null){
      throw new TagsNotAvailableException();
    }
    
    List<Release> releases = new ArrayList<Release>();

    boolean checkoutVersions = false;

    if (!previousVersionFolder.exists()) {      
      checkoutVersions = true;
    }else{
      // the working copy were already checked out
      SVNURL workingCopyUrl = client.getWCClient().doInfo(previousVersionFolder, null).getURL();
      // A previous-versions working copy that points elsewhere is checked out again over the same
      // folder.
      if (!workingCopyUrl.equals(tagsUrl)) {
        checkoutVersions = true;
      }      
    }

    if (checkoutVersions) {
      try {
        // SVNDepth.IMMEDIATES brings in the tag folders themselves. Each one's files are fetched
        // one by one in the loop below.
        updateClient.doCheckout(tagsUrl, previousVersionFolder, null, SVNRevision.HEAD,
            SVNDepth.IMMEDIATES, false);
      } catch (SVNException e) {
        if (e.getMessage().contains("E155004")) {
          cleanupLocalCopy(previousVersionFolder);
          updateClient.doCheckout(tagsUrl, previousVersionFolder, null, SVNRevision.HEAD,
              SVNDepth.IMMEDIATES, false);
        } else {
          throw e;
        }
      }
    } else {
      updateClient.doUpdate(previousVersionFolder, SVNRevision.HEAD, SVNDepth.IMMEDIATES, false, true);
    }

    List<String> releasesNotGot = new LinkedList<String>();
    
    // Every entry except ".svn" is treated as a tag. Their order follows listFiles, which has no
    // guaranteed order.
    for (File version : previousVersionFolder.listFiles()) {
      if (!version.getName().equals(".svn")) {        
        try {
          updateClient.doUpdate(version, SVNRevision.HEAD, SVNDepth.FILES, false, true);
        } catch (SVNException e) {
          if (e.getMessage().contains("E155004")) {
            // The cleanup runs on the parent working copy, which holds the checkout of all tags,
            // and the update is then retried once.
            cleanupLocalCopy(previousVersionFolder);
            updateClient.doUpdate(version, SVNRevision.HEAD, SVNDepth.FILES, false, true);
          } else {
            throw e;
          }
        }
        File updateFile = new File(version +"/"+ InstallationManager.UPDATE_FILE_NAME);
        // A tag whose update file cannot be read is skipped and listed in the dialog below. The
        // other tags are still returned.
        try {
          Release prevRelease = Utils.buildRelease(new FileInputStream(updateFile));
          
          // the closed content can be updated if the Add On is installed
          if(Utils.isAddOnInstalled()){
            prevRelease.setCanUpdateClosed(true);
          }
          
          releases.add(prevRelease);
        } catch (FileNotFoundException e) {
          releasesNotGot.add(version.getName());
          e.printStackTrace();
        } catch (IOException e) {
          releasesNotGot.add(version.getName());
          e.printStackTrace();
        }
      }
    }

    if (!releasesNotGot.isEmpty()) {
      String message = "Could not get the following releases:\n";
      for (String releaseName : releasesNotGot) {
        message += " - " + releaseName + "\n";
      }
      JOptionPane.showMessageDialog(InstallationManager.getMainInstallationDialog(), message,
          "Some releases not got", JOptionPane.ERROR_MESSAGE);
    }

    return releases;
  }

  /**
   * Updates the working copy to the latest revision from the SVN server
   * 
   * @param release
   *          the release to update
   * @throws SVNException 
   */
  public void installUpdateRelease(final Release release) throws SVNException {

    // update files
    if (repository == null) {
      connect();
    }

    File aspideFolder = new File(applicationFolder + "/"+ InstallationManager.ASPIDE_FOLDER_NAME);

    // Without permission to update the closed content, the user is asked first. "OK" grants it,
    // and a confirmed refusal withholds it.
    if (!release.canUpdateClosed()) {
      final CommandsDialog commands = new CommandsDialog(InstallationManager.getMainInstallationDialog(),
          "Add On installation", "'"+InstallationManager.APP_NAME+" Add On' also needs to be installed " +
          				"in order to get the complete\ninstallation of "+InstallationManager.APP_NAME+"." +
          						"\n It will be installed separately from the main package of "+InstallationManager.APP_NAME+".");

      commands.addButton("OK", new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          release.setCanUpdateClosed(true);
          commands.setVisible(false);
        }
      });

      commands.addButton("Do not install Add On", new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          int reply = JOptionPane.showConfirmDialog(InstallationManager.getMainInstallationDialog(),
              "If you do not install "+InstallationManager.APP_NAME+" Add On, the application will have less features.\n" +
              		"Are you sure?", "Do not install "+InstallationManager.APP_NAME+" Add On", JOptionPane.YES_NO_OPTION);
          if (reply == JOptionPane.YES_OPTION) {
            release.setCanUpdateClosed(false);
            commands.setVisible(false);
          }
        }
      });
      
      // This button only opens information and leaves the choice dialog open.
      commands.addButton("?", new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          new InstallAddOnDialog();
        }
      });
      commands.setVisible(true);
    }

    try {
      updateClient.doUpdate(aspideFolder, SVNRevision.HEAD, SVNDepth.INFINITY, false, true);
    } catch (SVNException e) {
      if (e.getMessage().contains("E155004")) {
        // The lock may be held on the enclosing application working copy, so both it and the
        // folder are cleaned before the single retry.
        cleanupLocalCopy(applicationFolder);
        cleanupLocalCopy(aspideFolder);
        updateClient.doUpdate(aspideFolder, SVNRevision.HEAD, SVNDepth.INFINITY, false, true);
      } else {
        throw e;
      }
    }

    // The flag is read after the dialog, so the user's choice decides whether the Add On folder is
    // updated.
    if (release.canUpdateClosed()) {
      try {
        updateClient
            .doUpdate(Utils.getAspideAddOnFolder(), SVNRevision.HEAD, SVNDepth.INFINITY, false, true);
      } catch (SVNException e) {
        if (e.getMessage().contains("E155004")) {
          cleanupLocalCopy(applicationFolder);
          cleanupLocalCopy(Utils.getAspideAddOnFolder());
          updateClient.doUpdate(Utils.getAspideAddOnFolder(), SVNRevision.HEAD, SVNDepth.INFINITY, false,
              true);
        } else {
          throw e;
        }
      }
    }
  }

  /**
   * Cleanup the Working Copies, if any problem occurs
   * 
   * @param folder
   *          the Working Copy to cleanup
   * @throws SVNException 
   */
  public void cleanupLocalCopy(File folder) throws SVNException {
    if (repository == null) {
      connect();
    }
    // A folder that does not exist is left alone, with no error.
    if (folder.exists()) {
      client.getWCClient().doCleanup(folder);
    }
  }

  /**
   * Used if the user os logged with ASPIDE Add On, but wants to switch to
   * ASPIDE trunk
   * 
   * @throws SVNException 
   */
  public void moveToTrunk() throws SVNException {
    if (repository == null) {
      connect();
    }
    
    if(Utils.getAspideFolder().exists()){
      // verify if the high level folder is related to the ASPIDE trunk
      SVNURL workingAspideFolderUrl = client.getWCClient().doInfo(Utils.getAspideFolder(), null).getURL();
      // This is a prefix test on encoded paths, so any working copy located anywhere under the
      // trunk address counts as already on trunk and is not switched.
      if (!workingAspideFolderUrl.getURIEncodedPath().startsWith(trunkUrl.getURIEncodedPath())) {
        // the working copy is NOT related to the ASPIDE trunk
        SVNURL trunkAspideOpenUrl = SVNURL.parseURIEncoded(trunkSvnAddress+"/"+InstallationManager.ASPIDE_FOLDER_NAME);
        System.out.println(trunkAspideOpenUrl);
        try {
          updateClient.doSwitch(Utils.getAspideFolder(), trunkAspideOpenUrl, null, SVNRevision.HEAD,
              SVNDepth.EMPTY, true, true);
        } catch (SVNException e) {
          if (e.getMessage().contains("E155004")) {
            cleanupLocalCopy(applicationFolder);
            cleanupLocalCopy(Utils.getAspideFolder());
            updateClient.doSwitch(Utils.getAspideFolder(), trunkAspideOpenUrl, null, SVNRevision.HEAD,
                SVNDepth.EMPTY, true, true);
          } else {
            throw e;
          }
        }
      }
    }
    
    if (Utils.getAspideAddOnFolder().exists()) {
      SVNURL workingAspideClosedFolderUrl = client.getWCClient().doInfo(Utils.getAspideAddOnFolder(), null).getURL();
      if (!workingAspideClosedFolderUrl.getURIEncodedPath().startsWith(trunkUrl.getURIEncodedPath())) {
        // the working copy is NOT related to the ASPIDE Add On trunk
        SVNURL trunkAspideClosedUrl = SVNURL.parseURIEncoded(trunkSvnAddress+"/"+InstallationManager.ASPIDE_ADD_ON_FOLDER_NAME);        
        try {
          updateClient.doSwitch(Utils.getAspideAddOnFolder(), trunkAspideClosedUrl, null, SVNRevision.HEAD,
              SVNDepth.EMPTY, true, true);
        } catch (SVNException e) {
          if (e.getMessage().contains("E155004")) {
            cleanupLocalCopy(applicationFolder);
            cleanupLocalCopy(Utils.getAspideAddOnFolder());
            updateClient.doSwitch(Utils.getAspideAddOnFolder(), trunkAspideClosedUrl, null, SVNRevision.HEAD,
                SVNDepth.EMPTY, true, true);
          } else {
            throw e;
          }
        }
      }
    }
  }

  /**
   * Used if the user os logged with ASPIDE Add On trunk, but wants to switch to
   * ASPIDE previous version
   * 
   * @throws SVNException 
   * @throws TagsNotAvailableException 
   */
  public void moveToTag(String version) throws SVNException, TagsNotAvailableException {
    if (repository == null) {
      connect();
    }
    // No tag can be reached without a tags address, which connect sets.
    if(tagsUrl==null){
      throw new TagsNotAvailableException();
    }
    
    SVNURL versionUrlOpen = SVNURL.parseURIEncoded(tagsSvnAddress+"/"+version+"/"+InstallationManager.ASPIDE_FOLDER_NAME);
    SVNURL versionUrlClosed = SVNURL.parseURIEncoded(tagsSvnAddress+"/"+version+"/"+InstallationManager.ASPIDE_ADD_ON_FOLDER_NAME);
    
    if(Utils.getAspideFolder().exists()){
      // the high level folder already exists, verify if the it is related to the correct SVN url
      SVNURL workingAspideFolderUrl = client.getWCClient().doInfo(Utils.getAspideFolder(), null).getURL();
      // This is an exact URL match, unlike the prefix test in moveToTrunk, so only a working copy
      // already on this tag's folder skips the switch.
      if (!workingAspideFolderUrl.equals(versionUrlOpen)) {
        try {
          updateClient.doSwitch(Utils.getAspideFolder(), versionUrlOpen, null, SVNRevision.HEAD,
              SVNDepth.EMPTY, true, true);
        } catch (SVNException e) {
          if (e.getMessage().contains("E155004")) {
            cleanupLocalCopy(applicationFolder);
            cleanupLocalCopy(Utils.getAspideFolder());
            updateClient.doSwitch(Utils.getAspideFolder(), versionUrlOpen, null, SVNRevision.HEAD,
                SVNDepth.EMPTY, true, true);
          } else {
            throw e;
          }
        }
      }
    }else{
      // the working copy does not exist, make a checkout of the high level folder
      try {
        updateClient.doCheckout(versionUrlOpen, Utils.getAspideFolder(), null, SVNRevision.HEAD, SVNDepth.EMPTY, true);
      } catch (SVNException e) {
        if (e.getMessage().contains("E155004")) {
          cleanupLocalCopy(applicationFolder);
          cleanupLocalCopy(Utils.getAspideFolder());
          updateClient.doCheckout(versionUrlOpen, Utils.getAspideFolder(), null, SVNRevision.HEAD, SVNDepth.EMPTY, true);
        } else {
          throw e;
        }
      }
    }    
    
    // This branch is guarded by the Add On being reported as installed, not by the folder
    // existing, and it reads working copy info from that folder.
    if(Utils.isAddOnInstalled()){
      // the closed content exists, correct its contents
      SVNURL workingAspideClosedFolderUrl = client.getWCClient().doInfo(Utils.getAspideAddOnFolder(), null).getURL();
      if (!workingAspideClosedFolderUrl.equals(versionUrlClosed)) {
        // the working copy is NOT related to the ASPIDE tag content      
        try {
          updateClient.doSwitch(Utils.getAspideAddOnFolder(), versionUrlClosed, null, SVNRevision.HEAD,
              SVNDepth.EMPTY, true, true);
        } catch (SVNException e) {
          if (e.getMessage().contains("E155004")) {
            cleanupLocalCopy(applicationFolder);
            cleanupLocalCopy(Utils.getAspideAddOnFolder());
            updateClient.doSwitch(Utils.getAspideAddOnFolder(), versionUrlClosed, null, SVNRevision.HEAD,
                SVNDepth.EMPTY, true, true);
          } else {
            throw e;
          }
        }
      }
    }    
  }
}
