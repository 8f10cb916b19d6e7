/*
 * Storage file subtype with no added state; ProjectStructure.isDLVFile identifies it by type.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

public class DLVFile extends StorageFile {

	public DLVFile(ProjectStructure project,String absolutePath) {
		super(project, absolutePath);
	}

}
