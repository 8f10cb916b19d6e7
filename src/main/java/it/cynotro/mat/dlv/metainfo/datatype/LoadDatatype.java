/*
 * Reads a datatype description file from XML and turns it into lists for callers. setParameterLoad
 * must run first, because it parses the file into document and sets fileName, which the fill and
 * check methods then read. The type, precision and scale fields are scratch values overwritten by
 * each method as it walks the elements.
 */
package it.cynotro.mat.dlv.metainfo.datatype;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LoadDatatype {
	
	//for loading
	private DocumentBuilderFactory factory;
	private DocumentBuilder builder;
	private Document document;
	private List<Object> listTypePrecision2 = new LinkedList<Object>();
	private List<Object> listTypeScale = new LinkedList<Object>();
	
	private String type;
	private Object precision;
	private Object scale;
	
	private String fileName = new String();
	
	/**** METHODS ****/
	public void setParameterLoad(String uri,String path)
	{
		// The later fill step checks this name: "INTERN" produces InternalDatatype entries, and
		// any other name produces CustomDatatype entries.
		fileName = uri;
			
		//creo l'oggetto parser del file
		factory = DocumentBuilderFactory.newInstance();
		try{
			//no resolution of external entities and DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			builder = factory.newDocumentBuilder();
			//creazione documento
			document = builder.parse(new File(path+uri+".xml"));
			
		}catch (ParserConfigurationException pce){
			// Errors are only printed here, so document keeps its previous value, which is null
			// before any successful load.
			System.err.println("Datatype File Format Error");
		}catch (SAXException se) 
	    {
			System.err.println("Datatype Loading Error");
	    } catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public void fillListJCombo(List typeList, List<Object> lenghtList, List<Object> precisionList){
			
		NodeList elencomap = document.getElementsByTagName("loading");
			
		for (int i=0;i<elencomap.getLength();i++)
		{
			Element map = (Element) elencomap.item(i);
			type = map.getElementsByTagName("type").item(0).getTextContent();
			
			precision = map.getElementsByTagName("precision").item(0).getTextContent();
			scale = map.getElementsByTagName("scale").item(0).getTextContent();
			
			// An external file fills three lists at once, so entry i of lenghtList and
			// precisionList belongs to entry i of typeList.
			if (fileName.equals("INTERN")){
				InternalDatatype typeInternal = new InternalDatatype();
				typeInternal.setName(type);
			    // Each loading element needs type, precision and scale children holding integer
			    // text: "10" parses, but "" throws NumberFormatException.
			    typeInternal.setPrecision(Integer.parseInt((String) precision));
			    typeInternal.setScale(Integer.parseInt((String) scale));
			    typeList.add(typeInternal);
			}
			else
			{
				CustomDatatype typeCustom = new CustomDatatype(type.toString());
				typeList.add(typeCustom);
				lenghtList.add(Integer.parseInt((String) precision));
				precisionList.add(Integer.parseInt((String) scale));
			}
		}
	}
	
	public boolean fieldPrecisionChecking(Object editorValue){
		
		NodeList elencomap = document.getElementsByTagName("precision");
		
		
		for (int i=0;i<elencomap.getLength();i++)
		{
			Element map = (Element) elencomap.item(i);
			type = map.getElementsByTagName("type").item(0).getTextContent();

			// The list is a field, so names accumulate across calls, and repeated calls add the
			// same names again without changing the answer.
			listTypePrecision2.add(type);
			
		}
		
		// The match uses editorValue.toString(), so a String or any object whose text equals a
		// listed type name counts.
		if (listTypePrecision2.contains(editorValue.toString()))
			return true;
		else
			return false;
	}
	
	public boolean fieldScaleChecking(Object editorValue){
		
		NodeList elencomap = document.getElementsByTagName("scale");
		
		
		for (int i=0;i<elencomap.getLength();i++)
		{
			Element map = (Element) elencomap.item(i);
			type = map.getElementsByTagName("type").item(0).getTextContent();

			// Like the precision list, this list keeps growing across calls.
			listTypeScale.add(type);
			
		}
		
		if (listTypeScale.contains(editorValue.toString()))
			return true;
		else
			return false;
	}
	

	public void fillListCheckTypeCreate(List<String> typeList)
	{
		
		NodeList elencomap = document.getElementsByTagName("loading");
		
		for (int i=0;i<elencomap.getLength();i++)
		{
			Element map = (Element) elencomap.item(i);
			type = map.getElementsByTagName("type").item(0).getTextContent();
			
		    // Names are added in the order the loading elements appear in the file.
		    typeList.add(type.toString());
		}
	}
}
