package it.cynotro.mat.dlv.metainfo.datatype;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DatatypeUtils {

	/**
	 * 
	 * @param	databaseType 	The type of the database to be loaded.
	 * @return	The loaded mapping for that database.
	 */
	public static DatatypeMappingExternalInternal loadInternalExternalDatatypes(String databaseType) {


		DatatypeMappingExternalInternal datatypeMapping = new DatatypeMappingExternalInternal(databaseType);

		// Paths are relative to the working directory and use the upper-cased database type. For
		// example, "mysql" reads DatatypeMapping/Internal/MYSQL.xml.
		try {
			//loading of the structures from the file vs 'String external' && 'String internal'
			String path;
			NodeList elencomap;

			//external -> internal
			path = "DatatypeMapping/Internal/"+databaseType.toUpperCase()+".xml";
			//creo l'oggetto parser del file
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Must run before newDocumentBuilder so the builder gets these settings. A parser
			// lacking a feature throws ParserConfigurationException, which is caught below.
			disableExternalEntities(factory);
			DocumentBuilder builder = factory.newDocumentBuilder();
			//creazione documento
			Document doc = builder.parse(new File(path));

			elencomap = doc.getElementsByTagName("map");

			for (int i=0;i<elencomap.getLength();i++)
			{
				Element map = (Element) elencomap.item(i);

				// Each map element needs both an out and an in child. A missing one makes item(0)
				// null, and the resulting NullPointerException is not caught here.
				String external = map.getElementsByTagName("out").item(0).getTextContent();
				String internal = map.getElementsByTagName("in").item(0).getTextContent();	
				
				// An in value that generateInternalType does not recognise is stored as null.
				datatypeMapping.mapExternalToInternal(new CustomDatatype(external), generateInternalType(internal));

			}


			//internal -> external
			path = "DatatypeMapping/External/"+databaseType.toUpperCase()+".xml";
			//creo l'oggetto parser del file
			factory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(factory);
			builder = factory.newDocumentBuilder();
			//creazione documento
			doc = builder.parse(new File(path));

			elencomap = doc.getElementsByTagName("map");

			for (int i=0;i<elencomap.getLength();i++)
			{

				Element map = (Element) elencomap.item(i);
				String internal = map.getElementsByTagName("in").item(0).getTextContent();
				String external = map.getElementsByTagName("out").item(0).getTextContent();
								
				datatypeMapping.mapInternalToExternal(generateInternalType(internal), new CustomDatatype(external));
			
			}

		} catch (ParserConfigurationException pce)
		{

			// Errors are printed and rethrown, so no empty or half filled mapping is returned,
			// for example when the internal file loads but the external one fails.
			pce.printStackTrace();
			throw new IllegalStateException("Cannot load datatype mapping for " + databaseType, pce);

		}catch (SAXException se)
		{


			se.printStackTrace();
			throw new IllegalStateException("Cannot load datatype mapping for " + databaseType, se);

		}catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw new IllegalStateException("Cannot load datatype mapping for " + databaseType, ioe);
		}

		return datatypeMapping;
	}

	//keeps the parser from resolving external entities and DTDs
	private static void disableExternalEntities(DocumentBuilderFactory factory) throws ParserConfigurationException
	{
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
	}

	/**
	 * Matches only these exact lowercase names and returns null for anything else. A new
	 * TermDatatypes per call means returned instances are never shared between calls.
	 */
	public static InternalDatatype generateInternalType (String value)
	{
	
		TermDatatypes data = new TermDatatypes();
		
		if (value.equals("integer"))
		{
			return data.integer;
		}
		else if(value.equals("real"))
		{
			return data.real;
		}
		else if (value.equals("string"))
		{
			return data.string;
		}
		else
			if (value.equals("date"))
			{
				return data.date;
			}
			else
				if(value.equals("time"))
				{
					return data.time;
				}
				else 
					if (value.equals("xml"))
					{
						return data.xml;
					}


		return null;

	}
}
