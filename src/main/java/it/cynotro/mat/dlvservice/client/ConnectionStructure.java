package it.cynotro.mat.dlvservice.client;

/**
 * Connection settings class.
 *  Through instances of the class, a user can easily specify
 *  a connection to a DLVService instance.
 *  
 *
 */
public class ConnectionStructure {
	/* Service to which instances of the structure refers */
	ServiceType serviceType;
	
	/* Only the name for display */
	String name;
	/* Username for the service */
	String username = null;
	
	/* Knowage username; falls back to the username when not set */
	String knowageUsername = null;
	
	/* Password for user */
    String password = null;
    
    /* The rest url to the service */
    String url;
    
    
    /**
     * Creates a structure for the default service type
     */
    public ConnectionStructure() {
    	// Default
    	serviceType = ServiceType.DLVSERVICE;
    }
	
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
		// The fallback is resolved at read time, so a later setUsername is followed while
		// knowageUsername stays null.
		if (knowageUsername == null)
			return getUsername();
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

	/**
	 * Creation of an instance of this class by means of a connection string,
	 * with an empty name.
	 * @param connectionString
	 * @return
	 */
	public static ConnectionStructure createConnectionStruct(String connectionString) {
		return createConnectionStruct(null, connectionString);
	}
	
	/**
	 * Creation of an instance of this class by means of a connection string
	 * and a name.
	 * @param name
	 * @param connectionString
	 * @return
	 */
	public static ConnectionStructure createConnectionStruct(String name, String connectionString) {
		if (name == null)
			name = "";
		ConnectionStructure struct = new ConnectionStructure();
		struct.name = name;
		int at = connectionString.lastIndexOf('@');
		String[] separateUrl = { connectionString.substring(0, at), connectionString.substring(at + 1) };
		
		struct.url = separateUrl[1];
		
		String serviceTypeStr;
		// Credentials are only looked for before the '@', the url may contain ':' itself
		if (separateUrl[0].contains(":")) {
			String[] data = separateUrl[0].split(":");
			serviceTypeStr  = data[0];
			struct.username = data[1];
			if (data.length > 2) {
				struct.password = data[2];
				if (data.length > 3) {
					struct.knowageUsername = data[3];
				}
			}
		} else {
			serviceTypeStr = separateUrl[0];
		}
		
		// Unrecognised type names keep the DLVSERVICE default set by the constructor. Only the
		// type is trimmed, not the credentials.
		if (serviceTypeStr.trim().equals("dlvservice")) {
			struct.serviceType = ServiceType.DLVSERVICE;
		} else if (serviceTypeStr.trim().equals("knowage-service")) {
			struct.serviceType = ServiceType.KNOWAGE_SERVICE;
		}
		
		return struct;
	}
	
	public String getConnectionString() {
		StringBuffer str = new StringBuffer();
		switch (serviceType) {
		case DLVSERVICE:
			str.append("dlvservice");
			break;
		case KNOWAGE_SERVICE:
			str.append("knowage-service");
			break;
		}
		
		if (getUsername() != null) {
			str.append(":");
			str.append(getUsername());
			if (getPassword() != null) {
				str.append(":");
				str.append(getPassword());
				// Because of the username fallback, this is always appended once a password is
				// set. So "dlvservice:u:p@x" serialises back as "dlvservice:u:p:u@x".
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
	
	public enum ServiceType {
		DLVSERVICE,
		KNOWAGE_SERVICE
	}
}
