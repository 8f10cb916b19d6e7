/*
 * Forwards every RunConfigurationInterface call to a wrapped instance that is set through
 * setRunConfiguration, and keeps no state of its own. Setters change the wrapped object, so any
 * other holder of that instance sees the change. The wrapped instance can be replaced at any time,
 * and later calls go to the new one.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin.model;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.environment.ExecutableInfo;

import java.util.Date;
import java.util.List;

public class RunConfigurationAdapter implements RunConfigurationInterface{

	/**
	 * Starts as null, so calling any interface method before setRunConfiguration throws
	 * NullPointerException.
	 */
	RunConfigurationInterface runConfiguration=null;
	public void setRunConfiguration(RunConfigurationInterface runConfiguration) {
		this.runConfiguration=runConfiguration;
	}
	@Override
	public String getName() {
		return runConfiguration.getName();
	}

	@Override
	public ProjectInterface getProject() {
		return runConfiguration.getProject();
	}

	@Override
	public List<String> getIncludedFilePaths() {
		return runConfiguration.getIncludedFilePaths();
	}

	@Override
	public String getExecutableName() {
		return runConfiguration.getExecutableName();
	}

	@Override
	public ExecutableInfo.TypeExecutable getExecutableType() {
		return runConfiguration.getExecutableType();
	}

	@Override
	public String getExecutablePath() {
		return runConfiguration.getExecutablePath();
	}

	@Override
	public String getOutputType() {
		return runConfiguration.getOutputType();
	}

	@Override
	public boolean isMaxModelNumberChecked() {
		return runConfiguration.isMaxModelNumberChecked();
	}

	@Override
	public int getMaxModelNumber() {
		return runConfiguration.getMaxModelNumber();
	}

	@Override
	public boolean isMaxIntChecked() {
		return runConfiguration.isMaxIntChecked();
	}

	@Override
	public int getMaxInt() {
		return runConfiguration.getMaxInt();
	}

	@Override
	public boolean isMoreOptionsChecked() {
		return runConfiguration.isMoreOptionsChecked();
	}

	@Override
	public String getMoreOptions() {
		return runConfiguration.getMoreOptions();
	}

	@Override
	public boolean isFiltersChecked() {
		return runConfiguration.isFiltersChecked();
	}

	@Override
	public String getFilters() {
		return runConfiguration.getFilters();
	}

	@Override
	public List<String> getOptions() {
		return runConfiguration.getOptions();
	}

	@Override
	public String extractRewriterOfFile(String filePath) {
		return runConfiguration.extractRewriterOfFile(filePath);
	}

	/**
	 * Changes the wrapped configuration itself; this adapter stores nothing.
	 */
	@Override
	public void setOutputType(String outputType) {
		runConfiguration.setOutputType(outputType);

	}

	@Override
	public List getRewriteFileList() {
		 return runConfiguration.getRewriteFileList();
	}

	@Override
	public void clearRewriteFileList() {
		runConfiguration.clearRewriteFileList();

	}

	@Override
	public List getRewriteCollector() {
		return runConfiguration.getRewriteCollector();
	}

	/**
	 * obj is passed on as given, so the wrapped configuration does the comparison; equals and
	 * hashCode are not overridden, so the adapter itself still compares by identity.
	 */
	@Override
	public boolean strictEquals(Object obj) {
		return runConfiguration.strictEquals(obj);
	}

	@Override
	public boolean isSaveAutomatically() {
		return runConfiguration.isSaveAutomatically();
	}

	/**
	 * The second argument is the rewriting type stored for that path, which extractRewriterOfFile
	 * reads back by path.
	 */
	@Override
	public void addFile(String path, String rewritingType) {
		runConfiguration.addFile(path, rewritingType);

	}

	@Override
	public void setName(String name) {
		runConfiguration.setName(name);

	}
	@Override
	public Date getLastRun() {
		return runConfiguration.getLastRun();
	}
	@Override
	public void setExecutablePath(String executablePath) {
		runConfiguration.setExecutablePath(executablePath);

	}

}
