package it.cynotro.mat.restdlv.client.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A file of a program stored on the restdlv service.
 */
@XmlRootElement(name = "file")
public class DlvFileBean extends Bean {

	private String name;
	private String content;
	/**
	 * Either date stays null when the XML read has no element for it.
	 */
	private Date creationDate;
	private Date lastModifiedDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public Date getLastModifiedDate() {
		return lastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate) {
		this.lastModifiedDate = lastModifiedDate;
	}
}
