package it.cynotro.mat.restdlv.client.bean;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * A resource of the restdlv service as XML. A reply read as Bean is the bean that its root element
 * names, e.g. <uri href="..."/> of a created or changed resource.
 */
@XmlRootElement(name = "bean")
@XmlSeeAlso({ UriBean.class, ResourceListBean.class, ProgramBean.class, DlvFileBean.class, InvocationBean.class })
public class Bean {
}
