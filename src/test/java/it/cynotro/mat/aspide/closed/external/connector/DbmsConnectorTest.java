/*
 * Runs a connector method that throws on the connector's asynchronous path and checks the outcome.
 * The subclass gets a connector built from null arguments and a connection that reaches no
 * database. The test waits for the run to end, then expects NULL_STATE with the exception message
 * as the only recorded error.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;

import org.junit.Test;

/**
 * A database connector runs one of its methods on a thread of its own and tells its end through
 * its state.
 */
public class DbmsConnectorTest {

	public static class LostDatabase extends DbmsConnector {
		public LostDatabase() throws SQLException {
			super(null, null, null, null);
		}

		@Override
		protected Connection getNewConnection() {
			// The proxy's handler answers every Connection call with null, so the connector gets a
			// connection object without any driver or server.
			return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Connection.class },
					(proxy, method, args) -> null);
		}

		public void query() throws SQLException {
			// This exception's message is what the test expects to find as the only error in the
			// connector state.
			throw new SQLException("connection lost");
		}
	}

	@Test(timeout = 10000)
	public void aMethodThatFailsEndsTheRunWithItsError() throws Exception {
		LostDatabase connector = new LostDatabase();
		connector.executeMethodAsynchronous(LostDatabase.class.getMethod("query"), new Object[0]);
		// Polls every 20 ms; the 10 s timeout on the test ends the loop if the run never stops
		// executing.
		while (connector.isExecutingAsynchronous())
			Thread.sleep(20);
		assertEquals(ConnectorState.NULL_STATE, connector.getConnectorState().getState());
		assertEquals(Arrays.asList("connection lost"), connector.getConnectorState().getErrors());
	}
}
