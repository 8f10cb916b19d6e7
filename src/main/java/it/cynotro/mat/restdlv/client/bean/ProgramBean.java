package it.cynotro.mat.restdlv.client.bean;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A program stored on the restdlv service; its files are resources of their own.
 */
@XmlRootElement(name = "program")
public class ProgramBean extends Bean {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
