/*
 * Declares the operations a client uses against a DLV server: loading an OWL ontology and SPARQL
 * queries, rewriting queries, adding and removing data files, loading Datalog programs and
 * queries, running, resetting state, indexing and building. Data loading and removal each have
 * start and end methods beside the per-file calls. Many methods are overloaded with an optional
 * output name, store flag, results view or build policy.
 */
package it.cynotro.mat.dlvserver;

import it.cynotro.mat.dlvserver.exceptions.DLVServerException;
import it.cynotro.mat.dlvserver.exceptions.QueryException;

import java.io.FileNotFoundException;
import java.util.List;

public interface DLVServerAPI {


    /**
     * Build policies for build; each constant keeps a hyphenated text form in content, set once by
     * the constructor.
     */
    enum BUILD_POLICY {
        OPTIMIZE_TIME("optimize-time"),
        OPTIMIZE_MEMORY("optimize-memory");
        String content;

        BUILD_POLICY(String content) {
            this.content = content;
        }
    }

    /**
     * Ways run can present its results, each constant carrying its text form in content.
     */
    enum RESULTS_VIEW {
        ANSWERS("answers"),
        NUMBER_ANSWERS("number-answers");
        String content;

        RESULTS_VIEW(String content) {
            this.content = content;
        }
    }

    void loadOWLOntology(String ontologyPath) throws FileNotFoundException;

    void loadSPARQLQuery(String query, String queryName) throws QueryException;

    void loadSPARQLQueries(List<String> queries, String queryName) throws QueryException;

    void rewriteQueries() throws QueryException, DLVServerException;

    void startLoadData() throws DLVServerException;

    void endLoadData() throws DLVServerException;

    void loadData(String filePath) throws DLVServerException;

    /**
     * The zipped flag marks the file as compressed; the one-argument overload omits it.
     */
    void loadData(String filePath, boolean zipped) throws DLVServerException;

    void startRemoveData() throws DLVServerException;

    void endRemoveData() throws DLVServerException;

    void removeData(String filePath) throws DLVServerException;

    void loadDatalogProgram(String program) throws DLVServerException;

    void loadDatalogQuery(String query, String queryName) throws DLVServerException;

    void run() throws DLVServerException;

    /**
     * Overloads of run that take an output string return an int, while those without one return
     * nothing.
     */
    int run(String output) throws DLVServerException;

    void run(boolean store) throws DLVServerException;

    int run(String output, boolean store) throws DLVServerException;

    void run(RESULTS_VIEW resultsView) throws DLVServerException;

    int run(String output, RESULTS_VIEW resultsView) throws DLVServerException;

    void run(boolean store, RESULTS_VIEW resultsView) throws DLVServerException;

    int run(String output, boolean store, RESULTS_VIEW resultsView) throws DLVServerException;

    void reset() throws DLVServerException;

    void resetInputData() throws DLVServerException;

    void resetInferredData() throws DLVServerException;

    void resetProgram() throws DLVServerException;

    /**
     * Takes a predicate name, unlike the no-argument resetProgram.
     */
    void resetProgram(String predicate) throws DLVServerException;

    void exit() throws DLVServerException;

    void createIndex(String predicate, int position, String indexName) throws DLVServerException;

    /**
     * Build is declared with an optimize flag, with a BUILD_POLICY, or with the output name alone.
     */
    void build(String output, boolean optimize) throws DLVServerException;

    void build(String output) throws DLVServerException;

    void build(String output, BUILD_POLICY policy) throws DLVServerException;

    void warm_up() throws DLVServerException;


}
