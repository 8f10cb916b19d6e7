/*
 * Registers an export-only project plugin for Raspberry devices. New projects and imports are
 * refused, with false flags and null panels, while export is allowed.
 */
package it.cynotro.mat.aspide.plugin.smartDeviceExport;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.ProjectInterface;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.InputProjectHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.PanelHandler;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ProjectPlugin;

import java.util.HashMap;

public class ProjectExportRaspberryPlugin implements ProjectPlugin{

    @Override
    public InputProjectHandler createProjectHandler(ProjectInterface standardProject, HashMap<String, String> properties) {
        return new DeviceProjectHandler(standardProject);
    }

    @Override
    public void initializeNewProject() {
       
    }

    @Override
    public HashMap<String, String> getProjectProperties(InputProjectHandler projectHandler) {
        return null;
    }

    @Override
    public boolean isNewProjectAllowed() {
        return false;
    }

    @Override
    public boolean isExportAllowed() {
        return true;
    }

    /**
     * Builds the panel on the real project taken from the handler, so the panel reads that
     * project's DLV and ASP-Core-2 file lists rather than the wrapper's.
     */
    @Override
    public PanelHandler getExportProjectPanel(InputProjectHandler projectHandler) {
        return new RaspberryExporterPanel(projectHandler.getRealProject());
    }

    @Override
    public boolean isImportAllowed() {
        return false;
    }

    @Override
    public PanelHandler getImportProjectPanel(InputProjectHandler projectHandler) {
        return null;
    }

    @Override
    public PanelHandler getNewProjectPanel(PanelHandler.ChangeProjectNameHandler changeNamer) {
        return null;
    }

}
