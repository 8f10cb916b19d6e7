/*
 * Exports a project's ASP files inside a runnable jar for Raspberry devices. init extends the
 * inherited form with an execution-options field. doAction gathers the project's DLV and
 * ASP-Core-2 files and passes them to exportProjectToJarFile. That method copies
 * DLVRaspberryProject.jar from the executable's exportTemplate folder and adds each file under
 * aspideProject/. doAction returns true on success and false when an IOException reaches it.
 * getTemplateLibFile separately extracts a template bundled in the jar that holds this class.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.StorageSupport;
import it.cynotro.mat.aspide.lgpl.gui.GuiAbstractManager;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ExportPanelAdapter;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class RaspberryExporterPanel extends ExportPanelAdapter {

    /**
     * Created in init, together with the text field below, beneath the folder-path row. Its text
     * starts empty.
     */
    JLabel lblExecutableOptions;
    JTextField txtExecutableOptions;

    public RaspberryExporterPanel(ProjectInterface project) {
        super(project);
    }

    @Override
    protected void init() {
        super.init();

        // Positions are absolute, so the inherited path label, field and browse button move up 30
        // pixels first. The new controls are then placed from the moved positions.
        lblPath.setLocation((int)lblPath.getLocation().getX(),(int)lblPath.getLocation().getY()-30);
        txtFolderPath.setLocation((int)txtFolderPath.getLocation().getX(),(int)txtFolderPath.getLocation().getY()-30);
        butBrowseFile.setLocation((int)butBrowseFile.getLocation().getX(),(int)butBrowseFile.getLocation().getY()-30);

        lblExecutableOptions = new JLabel("Execution Options");
        // Uses the lifted label's position: a path label that started at y = 100 sits at 70 after
        // the lift, so this label lands at 120.
        lblExecutableOptions.setLocation((int)lblPath.getLocation().getX(),(int)lblPath.getLocation().getY()+50);
        lblExecutableOptions.setSize(110,20);
        add(lblExecutableOptions);

        txtExecutableOptions = new JTextField();
        txtExecutableOptions.setSize(230,20);
        txtExecutableOptions.setLocation((int)txtFolderPath.getLocation().getX(),(int)txtFolderPath.getLocation().getY()+50);
        txtExecutableOptions.setBorder(BorderFactory
                .createLineBorder(Color.DARK_GRAY, 1));
        txtExecutableOptions.setText("");
        add(txtExecutableOptions);
    }

    @Override
    public boolean doAction() {
        // Merges DLV files first, then ASP-Core-2 files, printing each to standard output before
        // the export starts.
        List<StorageSupport> aspFiles = new ArrayList<StorageSupport>();
        aspFiles.addAll(this.project.getDLVFileList());
        aspFiles.addAll(this.project.getAspCore2FileList());
        for (Object o : aspFiles) {
            System.out.println(o.toString());
        }

        String newProjectName = txtProjectName.getText().trim();
        File exportFolder = new File(txtFolderPath.getText().trim());

        File jarFile = new File(GuiAbstractManager.getExecutablePath() + "/exportTemplate/DLVRaspberryProject.jar");
        // Appends to the folder's path, so folder out and name Demo give out/DLVRaspberryDemo.jar.
        // A blank name gives out/DLVRaspberry.jar.
        File jarFileExported = new File(exportFolder + "/DLVRaspberry" + newProjectName + ".jar");
        try {
            exportProjectToJarFile(jarFile, jarFileExported, aspFiles);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Despite the parameter names, both files are jars. The output holds every template entry
     * followed by one entry per project file. An exception during the copy closes the stream,
     * deletes the partial output and is rethrown wrapped in an IOException. The outer finally
     * always closes the template.
     */
    private void exportProjectToJarFile(File srcAarFile, File targetAarFile, List<StorageSupport> filesToAdd) throws IOException {
        targetAarFile.createNewFile();
        JarFile aarFile = new JarFile(srcAarFile);
        try
        {
            JarOutputStream targetAarOutputStream = new JarOutputStream(new FileOutputStream(targetAarFile));
            try
            {
                Enumeration jarEntries = aarFile.entries();
                while (jarEntries.hasMoreElements())
                {
                    java.util.jar.JarEntry entry = (JarEntry)jarEntries.nextElement();
                    InputStream entryInputStream = aarFile.getInputStream(entry);

                    // Passes the template's own entry object, so each name and its metadata carry
                    // over unchanged.
                    targetAarOutputStream.putNextEntry(entry);
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = entryInputStream.read(buffer)) != -1)
                    {
                        targetAarOutputStream.write(buffer, 0, bytesRead);
                    }
                } // end of JarEntry while

                for(StorageSupport file : filesToAdd)
                {
                    FileInputStream fis = new FileInputStream(new File(file.getAbsolutePath()));
                    try
                    {
                        byte[] buffer = new byte[1024];
                        int bytesRead = 0;

                        String uriFile = file.getURI();
                        // Strips only one leading separator: /src/a.dl becomes
                        // aspideProject/src/a.dl, while //a.dl keeps one slash.
                        if(uriFile.startsWith("\\") || uriFile.startsWith("/"))
                            uriFile = uriFile.substring(1);
                        JarEntry entry = new JarEntry("" + "aspideProject/" + uriFile);
                        // A name that already exists in the template makes JarOutputStream throw,
                        // which fails the export and removes the output file.
                        targetAarOutputStream.putNextEntry(entry);

                        while ((bytesRead = fis.read(buffer)) != -1)
                        {
                            targetAarOutputStream.write(buffer, 0, bytesRead);
                        } // end of while
                    }
                    finally
                    {
                        fis.close();
                    }

                }

            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                targetAarOutputStream.close();
                targetAarFile.delete();
                throw new IOException(ex);
            }
            finally
            {
                targetAarOutputStream.close();
            }
        }
        finally
        {
            aarFile.close();
        }
    }

    /**
     * Finds this class's jar through its code source and extracts Utils/DLVRaspberryProject.jar
     * into .aspide/temp under the user's home, creating that folder if it is missing. The returned
     * File is the parent folder from Utils.exportResource, .aspide/temp/Utils, not the jar itself.
     */
    private File getTemplateLibFile() throws IOException {


        //extract template files from resources
        JarFile jarFile = new JarFile(new File(RaspberryExporterPanel.class.getProtectionDomain().
                getCodeSource().getLocation().getPath()));
        JarEntry templateLibEntry = jarFile.getJarEntry("Utils/DLVRaspberryProject.jar");
        String destinationFolderPath = System.getProperty("user.home") + "/.aspide/temp/";
        if(!(new File(destinationFolderPath)).exists())
            (new File(destinationFolderPath)).mkdirs();
        File templateFile = Utils.exportResource(jarFile, templateLibEntry, destinationFolderPath);
        jarFile.close();

        return templateFile;

    }

    @Override
    public void setProjectName(String projectName) {

    }

    @Override
    public String getProjectName() {
        // Returns the wrapped project's name, not the contents of the name field.
        return project.getName();
    }

    @Override
    public HashMap<String,String> getProjectProperties() {
        return null;
    }

}
