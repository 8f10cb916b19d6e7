/*
 * Holds the login and address of one service connection and converts between the fields and a
 * single text of the form "user:password:knowageUser@url". createConnectionStruct parses that text
 * into a new instance, and getConnectionString rebuilds the text from the fields.
 */
package it.cynotro.mat.dlvservice.client;

public class ConnectionStructure {
	public enum ServiceType {
		DLVSERVICE, KNOWAGE_SERVICE
	}

	public ConnectionStructure() {
		serviceType = ServiceType.DLVSERVICE;
	}

	ServiceType serviceType;
	String name;
	String username = null;
	String knowageUsername = null;
	String password = null;
	String url;

	public String getName() {
		return name;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getUrl() {
		return url;
	}

	public String getKnowageUsername() {
		return knowageUsername;
	}

	public void setKnowageUsername(String knowageUsername) {
		this.knowageUsername = knowageUsername;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static ConnectionStructure createConnectionStruct(String connectionString) {
		return createConnectionStruct(null, connectionString);
	}

	/**
	 * connectionString must not be null, and the method returns null when it has no "@". Example:
	 * "bob:pw:kb@host" gives username bob, password pw, knowageUsername kb and url host, and a
	 * null name becomes "".
	 */
	public static ConnectionStructure createConnectionStruct(String name, String connectionString) {
		String[] separateUrl;
		String[] data;
		if (!connectionString.contains("@"))
			return null;
		if (name == null)
			name = "";
		ConnectionStructure struct = new ConnectionStructure();
		struct.name = name;
		// Only the first two pieces are used, so any text after a second "@" is left out of url.
		separateUrl = connectionString.split("@");
		if (separateUrl[0].contains(":")) {
			// The -1 limit keeps empty trailing fields, so "bob:@host" gives an empty password.
			// Without a ":", the whole part before "@" becomes the username and password stays
			// null.
			data = separateUrl[0].split(":", -1);
			struct.username = data[0];
			struct.password = data[1];
			if (data.length > 2)
				struct.knowageUsername = data[2];
		} else
			struct.username = separateUrl[0];
		struct.url = separateUrl[1];
		return struct;
	}

	/**
	 * Each part is written only if the part before it is non-null, so a null password also drops
	 * knowageUsername, and a null username makes the result start with "@".
	 */
	public String getConnectionString() {
		StringBuffer str = new StringBuffer();
		if (getUsername() != null) {
			str.append(getUsername());
			if (getPassword() != null) {
				str.append(":");
				str.append(getPassword());
				if (getKnowageUsername() != null) {
					str.append(":");
					str.append(getKnowageUsername());
				}	
			}	
		}		
		str.append("@");
		str.append(getUrl());
		return str.toString();
	}
}
