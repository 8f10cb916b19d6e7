package it.cynotro.mat.dlvservice.shared.pojo.database;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import it.cynotro.mat.fentaLin.pojoSupport.RestPojoObject;

/**
 * An ODBC data source by its name (DSN), with the account that connects to it. Read from the JSON of
 * a subclass, it keeps these fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ODBCConfiguration implements RestPojoObject {

	String dataSourceName;
	String username;
	String password;

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
