/*
 * Holds one release's version, description and critical flag, all fixed at construction, plus a
 * mutable install status starting at NEW and a canUpdateClosed flag starting false.
 */
package it.cynotro.mat.installer;

public class Release {
	private String version;
	private String description;
	private boolean isCritical;
	/**
	 * Install states a release can be given through setStatus.
	 */
	public enum ReleaseStatus { NEW, NOT_INSTALLED, INSTALLED }
	private ReleaseStatus status = ReleaseStatus.NEW;
	private boolean canUpdateClosed = false;
	
	public Release(String version, String description, boolean isCritical) {
		this.version = version;
		this.description = description;
		this.isCritical = isCritical;
	}
	
	public void setCanUpdateClosed(boolean canUpdateClosed) {
		this.canUpdateClosed = canUpdateClosed;
	}
	
	public boolean canUpdateClosed() {
		return canUpdateClosed;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean isCritical() {
		return isCritical;
	}
	
	public ReleaseStatus getStatus() {
		return status;
	}
	
	public void setStatus(ReleaseStatus status) {
		this.status = status;
	}
	
	/**
	 * Version on the first line, description after a newline.
	 */
	public String toString() {
		StringBuffer releaseInfo = new StringBuffer();
		releaseInfo.append(getVersion());
		releaseInfo.append("\n");
		releaseInfo.append(getDescription());
		return releaseInfo.toString();
	}
}
