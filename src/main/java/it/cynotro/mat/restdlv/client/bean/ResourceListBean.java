/*
 * Maps, through JAXB, a list of resource entries as a "resource-list" root with one "resource"
 * element per entry and a required type attribute.
 */
package it.cynotro.mat.restdlv.client.bean;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "resource-list")
public class ResourceListBean extends Bean {

	private List<UriBean> uriList;

	private String type;

	public ResourceListBean() {
		// The list starts empty, so addUri works at once.
		uriList = new LinkedList<UriBean>();
	}

	@XmlElement(name = "resource")
	public List<UriBean> getUriList() {
		return uriList;
	}

	protected void setUriList(List<UriBean> uriList) {
		this.uriList = uriList;
	}

	public boolean addUri(UriBean uri) {
		return uriList.add(uri);
	}

	@XmlAttribute(name = "type", required = true)
	public String getType() {
		return type;
	}

	/**
	 * Stores the fully qualified class name, for example
	 * "it.cynotro.mat.restdlv.client.bean.ProgramBean". A null argument leaves the previous value
	 * unchanged.
	 */
	public void setType(Class<?> type) {
		if (type != null)
			this.type = type.getName();
	}
}
