/*
 * Declares the read and write surface of a run configuration: its name, owning project, included
 * file paths, executable, output type, option flags and the rewriting data kept per file.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;

import java.util.Date;
import java.util.List;

public interface RunConfigurationInterface{



	String getName();
	ProjectInterface getProject();
	List<String> getIncludedFilePaths();
	String getExecutableName();
	ExecutableInfo.TypeExecutable getExecutableType();
	String getExecutablePath();
	String getOutputType();
	/**
	 * Each "Checked" flag is paired with the value after it, for example isMaxIntChecked with
	 * getMaxInt.
	 */
	boolean isMaxModelNumberChecked();
	int getMaxModelNumber();
	boolean isMaxIntChecked();
	int getMaxInt();
	boolean isMoreOptionsChecked();
	String getMoreOptions();
	boolean isFiltersChecked();
	String getFilters();
	List<String> getOptions();
	String extractRewriterOfFile(String path);
	void setOutputType(String string);
	/**
	 * Both rewrite getters return raw Lists, so callers must cast the elements.
	 */
	List getRewriteFileList();
	void clearRewriteFileList();
	List getRewriteCollector();
	boolean strictEquals(Object obj);
	boolean isSaveAutomatically();
	void addFile(String string, String value);
	void setName(String string);
	Date getLastRun();
	void setExecutablePath(String executablePath);
}
