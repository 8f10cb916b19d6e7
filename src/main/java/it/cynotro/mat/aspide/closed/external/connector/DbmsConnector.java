package it.cynotro.mat.aspide.closed.external.connector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a connection to a target DBMS which could be queried by
 * ASP/SQL query
 */
public abstract class DbmsConnector extends Connector {

    /** Driver JDBC used for database accessing. */
    protected String jdbcDriver;

    /** Url used to perform the connection. */
    protected String urlConnection;

    protected String username;

    protected String password;

    protected Connection connection;

    protected DatabaseMetaData metadata;

    protected List<ReceiveDatabaseObjectHandler> receiveObjectHandlers = new LinkedList<>();

    protected ConnectionThread connectionThread = null;

    /**
     * Opens a connection and reads its metadata during construction, so the database must be
     * reachable when the connector is created.
     */
    public DbmsConnector(String jdbcDriver, String urlConnection, String username, String password)
            throws SQLException {
        this.jdbcDriver = jdbcDriver;
        this.urlConnection = urlConnection;
        this.username = username;
        this.password = password;

        connection = getNewConnection();
        metadata = connection.getMetaData();
    }

    /**
     * Each call loads the driver class and opens a fresh connection that the caller owns and has
     * to close. Failures, including a missing driver class, are rethrown as SQLException with the
     * cause's text.
     */
    protected Connection getNewConnection() throws SQLException {
        Connection conn = null;
        try {
            Class.forName(jdbcDriver);
            conn = DriverManager.getConnection(urlConnection, username, password);

        } catch (ClassNotFoundException e) {
            throw new SQLException("Connection Error : " + e);
        } catch (Exception e) {
            throw new SQLException("Connection Error : " + e);
        }
        return conn;
    }

    /**
     * Restituisce il nome del database
     * 
     * @return
     * @throws SQLException
     */
    public String getDatabaseName() throws SQLException {
        return metadata.getDatabaseProductName();
    }

    /**
     * Column 3 of a DatabaseMetaData.getTables row is TABLE_NAME, so the cursor must come from
     * getRelationsResultSet.
     */
    public String getRelationName(ResultSet resultSet) throws SQLException {
        // see metadata.getTables
        return resultSet.getString(3);
    }

    public ResultSet getRelationsResultSet() throws SQLException {
        ResultSet rsTable = null;
        // Null catalog, schema and name pattern apply no filter; only the type "TABLE" is kept, so
        // views and system tables are left out.
        rsTable = metadata.getTables(null, null, null, new String[] { "TABLE" });
        return rsTable;
    }

    public TableInfo getTableInfo(String relationName) throws SQLException {
        TableInfo table = new TableInfo(relationName);

        Connection conn = getNewConnection();
        try {
            // The always-false condition returns no rows; only the statement's metadata is used, to
            // read column names, types, precision and scale.
            PreparedStatement predS = conn
                    .prepareStatement("SELECT * FROM " + relationName + " WHERE 1 = 0");
            try {
                ResultSetMetaData md = predS.getMetaData();

                int numCol = md.getColumnCount();
                // JDBC column indexes start at 1.
                for (int col = 1; col <= numCol; col++) {
                    Attribute attr = new Attribute(md.getColumnName(col));
                    attr.datatype = md.getColumnTypeName(col);
                    attr.precision = md.getPrecision(col);
                    attr.scale = md.getScale(col);

                    table.attributes.add(attr);
                }
            } finally {
                predS.close();
            }
        } finally {
            conn.close();
        }
        return table;
    }

    /**
     * Restituisce gli attributi della relazione relationName
     * 
     * @param relationName
     * @return
     * @throws SQLException
     */
    public List<String> getAttributeNames(String relationName) throws SQLException {
        TableInfo tableInfo = getTableInfo(relationName);

        List<String> returnValue = new ArrayList<String>();
        for (Attribute attr : tableInfo.attributes) {
            returnValue.add(attr.name);
        }

        return returnValue;
    }

    /**
     * Returns null when no column has that name; the comparison is case-sensitive and the table is
     * read again on every call.
     */
    public String getAttributeType(String relationName, String attributeName) throws SQLException {
        TableInfo tableInfo = getTableInfo(relationName);
        for (Attribute attr : tableInfo.attributes) {
            if (attr.name.equals(attributeName)) {
                return attr.datatype;
            }
        }
        return null;
    }

    public String getLogicRelation(String relationName) throws SQLException {
        TableInfo tableInfo = getTableInfo(relationName);

        // Example: table person with columns id and name gives "person(id,name)"; a table with no
        // columns gives "person()".
        String returnValue = relationName + "(";
        for (Attribute attr : tableInfo.attributes) {
            // no separator before the first attribute
            if (!returnValue.equals(relationName + "(")) {

                returnValue += ",";
            }
            returnValue += attr.name;
        }
        returnValue += ")";

        return returnValue;
    }

    /**
     * Executes a DROP TABLE with a given relation name
     * 
     * @param relationName
     * @throws Exception
     */
    public void removeRelation(String relationName) throws Exception {
        String sql = "DROP TABLE " + relationName;
        Statement st = connection.createStatement();
        try {
            st.execute(sql);
        } finally {
            st.close();
        }

    }

    /**
     * Esegue la query passata come parametro e restituisce un ResulSet.
     * 
     * @param query
     * @return
     */
    public ResultSet doResultSetQuery(String query) {
        ResultSet risultato = null;
        try {

            // Scroll-insensitive and read-only, so callers can move the cursor in both directions.
            // On failure the error is printed and null is returned.
            Statement st = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);

            risultato = st.executeQuery(query);

        } catch (Exception e) {
            System.err.println("Query Error : " + e);
        }

        return risultato;
    }

    @Override
    public void executeSystem() {

    }

    @Override
    public void killSystem() {
        try {
            // Discards uncommitted work before the worker is stopped; if rollback throws, the
            // error is printed and the stop still happens.
            connection.rollback();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        stopExecutingMethodAsynchronous();
    }

    /**
     * Only one asynchronous operation may run at a time; the slot is freed when the worker
     * finishes or is stopped.
     */
    public void executeMethodAsynchronous(Method method, Object[] args) throws SQLException {
        if (connectionThread == null) {
            connectionThread = new ConnectionThread(method, args);
            connectionThread.start();
        } else {
            throw new SQLException("Concurrent operations not allowed");
        }
    }

    public void stopExecutingMethodAsynchronous() {
        if (connectionThread != null) {
            connectionThread.stopThread();
            // Waits until connectionThread is null; stopThread clears it itself, so the wait
            // normally ends at once.
            while (connectionThread != null) {

            }
        }
    }

    public boolean isExecutingAsynchronous() {
        if (connectionThread != null)
            return true;
        else
            return false;
    }

    private void clearThread() {
        connectionThread = null;
    }

    private synchronized void clearThread(ConnectionThread owner) {
        if (connectionThread == owner)
            connectionThread = null;
    }

    private class ConnectionThread extends Thread {

        Method method;

        Object[] args;

        volatile boolean stop = false;

        public ConnectionThread(Method method, Object[] args) {
            this.method = method;
            this.args = args;

        }

        public void stopThread() {
            // Sets KILLED and frees the slot immediately, so a new operation may start before the
            // old run method returns.
            DbmsConnector.this.getConnectorState().setState(ConnectorState.KILLED);
            DbmsConnector.this.clearThread();
            stop = true;

        }

        @Override
        public void run() {

            try {
                DbmsConnector.this.getConnectorState().setState(ConnectorState.RUNNING);
                // The method is invoked on this connector; if it returns a ResultSet, every
                // handler receives that same cursor once per row, in registration order.
                Object object = method.invoke(DbmsConnector.this, args);

                if (object instanceof ResultSet) {
                    ResultSet rs = (ResultSet) object;
                    try {
                        // The stop flag is checked once per row, so a stop takes effect between rows.
                        while (rs.next() && !stop)
                            for (ReceiveDatabaseObjectHandler receiveHandler : receiveObjectHandlers)
                                receiveHandler.add(rs);
                    } finally {
                        Statement st = rs.getStatement();
                        rs.close();
                        if (st != null)
                            st.close();
                    }
                }

                // Skipped after a stop so that the KILLED set by stopThread is kept.
                if (!stop)
                    DbmsConnector.this.getConnectorState().setState(ConnectorState.FINISHED);// ended normally

            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SQLException e) {
                e.printStackTrace();
                // A failed run is told as the other connectors tell it: its error goes into the
                // state, which returns to NULL_STATE unless a stop has set KILLED.
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                DbmsConnector.this.getConnectorState().addError(cause.getMessage());
                if (!stop)
                    DbmsConnector.this.getConnectorState().setState(ConnectorState.NULL_STATE);
            }
            // Reached after a normal end and after any of the caught exceptions, so the slot is
            // released in both cases if it still belongs to this worker.
            DbmsConnector.this.clearThread(this);
        }
    }

    public interface ReceiveDatabaseObjectHandler {
        public void add(ResultSet resultSet);
    }

    public void addReceiveDatabaseObjectHandler(ReceiveDatabaseObjectHandler receiveHandler) {
        receiveObjectHandlers.add(receiveHandler);
    }

    public class TableInfo {
        public String tableName;

        public List<Attribute> attributes = new ArrayList<Attribute>();

        public TableInfo(String tableName) {
            this.tableName = tableName;
        }
    }

    public class Attribute {
        public String name;

        public String datatype = null;

        public int precision = 0;

        public int scale = 0;

        public Attribute(String name) {
            this.name = name;
        }
    }

}
