/*
 * Builds a DlvServiceStandardInvoker from a connection's username, password and URL.
 */
package it.cynotro.mat.dlvservice.client;

public class DlvServiceInvokerFactory {
	public static DlvServiceStandardInvoker createInvoker(ConnectionStructure connectionStructure) {
		if (connectionStructure.getServiceType() == ConnectionStructure.ServiceType.DLVSERVICE) {
			return new DlvServiceStandardInvoker(connectionStructure.getUsername(), connectionStructure.getPassword(), connectionStructure.getUrl());
		}
		// KNOWAGE_SERVICE and any other non-DLVSERVICE type yield null, so callers must check the
		// result.
		return null;
	}
}
