package server;

/**
 * Stand-in for the interface of the outside OWL rewriter that DLVServerAPIImpl calls (not in the tree, not
 * served); it is not the real one. It takes the ontology and the file of SPARQL queries that Server rewrites.
 */
public interface ServerInterface {

	void loadTBox(String tboxPath);

	void loadQueries(String queriesPath);
}
