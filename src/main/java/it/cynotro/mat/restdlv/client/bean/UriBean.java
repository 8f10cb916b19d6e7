/*
 * Carries a resource's URI as the href attribute of a <uri> root element; the no-argument
 * constructor lets JAXB build one when reading a reply.
 */
package it.cynotro.mat.restdlv.client.bean;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The URI of a resource, e.g. .../programs/5 (DlvUtil.getId gives 5).
 */
@XmlRootElement(name = "uri")
public class UriBean extends Bean {

	private String uri;

	public UriBean() {
	}

	public UriBean(String uri) {
		this.uri = uri;
	}

	@XmlAttribute(name = "href")
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
