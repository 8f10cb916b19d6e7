package it.cynotro.mat.aspide.lgpl.bridgePlugin.environment;

/**
 * A solver or another executable known to the IDE: its name, its location on this machine, the
 * address where it can be had, whether it is one of the built-in entries, and its kind.
 */
public class ExecutableInfo implements Cloneable {

	public enum TypeExecutable {
		SOLVER, EXECUTABLE, PLUGIN
	}

	private String name = "";

	private String location = "";

	private String remoteLocation = "";

	private boolean isDefault;

	private TypeExecutable typeExecutable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getRemoteLocation() {
		return remoteLocation;
	}

	public void setRemoteLocation(String remoteLocation) {
		this.remoteLocation = remoteLocation;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public TypeExecutable getTypeExecutable() {
		return typeExecutable;
	}

	public void setTypeExecutable(TypeExecutable typeExecutable) {
		this.typeExecutable = typeExecutable;
	}

	@Override
	public ExecutableInfo clone() {
		try {
			return (ExecutableInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
