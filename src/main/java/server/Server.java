package server;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the outside OWL rewriter that DLVServerAPIImpl calls (not in the tree, not served); it is not the
 * real rewriter and does no OWL reasoning. It writes Datalog: the rdfs:subClassOf and rdfs:subPropertyOf axioms
 * of an RDF/XML ontology as rules, and each SPARQL query of the queries file (a "[label]" line before each) as
 * one rule from its triple patterns, headed by the label in lower case over the SELECT variables. Classes and
 * properties become their local names in lower case, IRIs quoted strings, ?x the variable X.
 */
public class Server implements ServerInterface {

	private static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";
	private static final String RDFS = "http://www.w3.org/2000/01/rdf-schema#";

	private String tboxPath;
	private String queriesPath;

	@Override
	public void loadTBox(String tboxPath) {
		this.tboxPath = tboxPath;
	}

	@Override
	public void loadQueries(String queriesPath) {
		this.queriesPath = queriesPath;
	}

	/**
	 * Writes tboxPrefix.dlv and, for the N-th query of the queries file, queryPrefixN.dlv and queryPrefixN_f.dlv.
	 */
	public void rewriteOptimizeSymmetricRulesTBoxAndQueries(String tboxPrefix, String queryPrefix) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document owl = factory.newDocumentBuilder().parse(tboxPath);
			StringBuilder tbox = new StringBuilder();
			for (String axiom : new String[] { "subClassOf", "subPropertyOf" }) {
				String args = axiom.equals("subClassOf") ? "(X)" : "(X,Y)";
				NodeList list = owl.getElementsByTagNameNS(RDFS, axiom);
				for (int i = 0; i < list.getLength(); i++) {
					Element sup = (Element) list.item(i), sub = (Element) sup.getParentNode();
					String subName = name(sub.getAttributeNS(RDF, "about") + sub.getAttributeNS(RDF, "ID"));
					if (!subName.isEmpty() && !sup.getAttributeNS(RDF, "resource").isEmpty())
						tbox.append(name(sup.getAttributeNS(RDF, "resource")) + args + " :- " + subName + args + ".\n");
				}
			}
			Files.write(Paths.get(tboxPrefix + ".dlv"), tbox.toString().getBytes());
			String[] blocks = new String(Files.readAllBytes(Paths.get(queriesPath))).split("(?m)^\\[");
			for (int n = 1; n < blocks.length; n++) {
				String label = blocks[n].substring(0, blocks[n].indexOf(']')).toLowerCase();
				Matcher select = Pattern.compile("SELECT(.*?)WHERE.*?\\{(.*)\\}", Pattern.DOTALL | Pattern.CASE_INSENSITIVE)
						.matcher(blocks[n]);
				select.find();
				List<String> head = new ArrayList<>(), body = new ArrayList<>();
				for (String variable : select.group(1).trim().split("\\s+"))
					head.add(term(variable));
				List<String> triple = new ArrayList<>();
				for (String token : select.group(2).trim().split("\\s+")) {
					if (!token.equals("."))
						triple.add(token);
					if (triple.size() == 3) {
						boolean type = triple.get(1).equals("a") || triple.get(1).endsWith(":type");
						body.add(type ? name(triple.get(2)) + "(" + term(triple.get(0)) + ")"
								: name(triple.get(1)) + "(" + term(triple.get(0)) + "," + term(triple.get(2)) + ")");
						triple.clear();
					}
				}
				byte[] rule = (label + "(" + String.join(",", head) + ") :- " + String.join(", ", body) + ".\n").getBytes();
				Files.write(Paths.get(queryPrefix + n + ".dlv"), rule);
				Files.write(Paths.get(queryPrefix + n + "_f.dlv"), rule);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String name(String iri) {
		return iri.replaceAll("[<>]", "").replaceAll(".*[#/:]", "").toLowerCase();
	}

	private static String term(String token) {
		if (token.startsWith("?"))
			return token.substring(1, 2).toUpperCase() + token.substring(2);
		return token.startsWith("<") ? "\"" + token.substring(1, token.length() - 1) + "\"" : token.startsWith("\"") ? token : name(token);
	}
}
