/*
 * Holds a file's open type and its list of excluded feature names, with a remember flag and a
 * temporary switch that makes every feature in Features count as excluded without touching the
 * stored list. Equality and hash look only at the open type and the set of excluded names, so list
 * order, the remember flag and the temporary switch never affect them.
 */
package it.cynotro.mat.aspide.lgpl.bridgePlugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * How a file is opened: the open type ("Normal", "Lazy", or "" when not yet chosen), the features
 * excluded for it, and whether the choice is remembered.
 */
public class OpenChoice {

	private String openType;

	private List<String> excludeFeatures = new ArrayList<String>();

	private boolean rememberChoice;

	/**
	 * While set, every feature counts as excluded.
	 */
	private boolean temporaryDisableAllFeatures;

	public OpenChoice() {
		this("Normal");
	}

	public OpenChoice(String openType) {
		this.openType = openType;
	}

	public String getOpenType() {
		return openType;
	}

	public List<String> getExcludeFeatures() {
		if (temporaryDisableAllFeatures) {
			// A new list on each call: the four text editor features, then the four general ones.
			// Changing it leaves the stored list as it was.
			List<String> all = new ArrayList<String>(Features.getTextEditorFeatures());
			all.addAll(Features.getGeneralFeatures());
			return all;
		}
		// The stored list itself, so a caller that edits it edits this choice.
		return excludeFeatures;
	}

	public void addExcludeFeature(String feature) {
		// Keeps the list free of duplicates, so one addFeature call is enough to include a feature
		// again.
		if (!excludeFeatures.contains(feature))
			excludeFeatures.add(feature);
	}

	public void addFeature(String feature) {
		excludeFeatures.remove(feature);
	}

	public boolean isRememberChoice() {
		return rememberChoice;
	}

	public void setRememberChoice(boolean rememberChoice) {
		this.rememberChoice = rememberChoice;
	}

	public void setTemporaryDisableAllFeatures(boolean temporaryDisableAllFeatures) {
		this.temporaryDisableAllFeatures = temporaryDisableAllFeatures;
	}

	@Override
	public int hashCode() {
		// Hashing a set ignores order, so ["A","B"] and ["B","A"] hash alike, as equals requires.
		return openType.hashCode() * 31 + new HashSet<String>(excludeFeatures).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof OpenChoice))
			return false;
		OpenChoice other = (OpenChoice) obj;
		return openType.equals(other.openType)
				&& new HashSet<String>(excludeFeatures).equals(new HashSet<String>(other.excludeFeatures));
	}
}
