/*
 * Builds the REST application's root restlet. It finds the web app's WEB-INF directory through the
 * servlet context and passes it to the server manager. It then turns on authentication, exposes
 * the service core at "/Service", and adds each user/password pair loaded from the workspace as an
 * authorized user.
 */
package it.cynotro.mat.dlvservice.core.webservice;

import it.cynotro.mat.dlvservice.core.DlvServiceCore;
import it.cynotro.mat.dlvservice.engine.DlvServiceCoreImpl;
import it.cynotro.mat.dlvservice.serverManager.ServerManagerInternal;
import it.cynotro.mat.dlvservice.shared.pojo.exceptions.WorkspaceException;
import it.cynotro.mat.fentaLin.entrypoint.FacadeRestService;
import it.cynotro.mat.fentaLin.entrypoint.RestServiceApplication;

import java.util.Properties;

import javax.servlet.ServletContext;

import org.restlet.Restlet;

public class DLVRestServiceApplication extends RestServiceApplication {

	/**
	 * Constructor.
	 * 
	 */
	public DLVRestServiceApplication() {
		super(FacadeRestService.class);
	}

	/**
	 * Create a root Restlet that will receive all incoming calls.
	 */
	@Override
	public synchronized Restlet createInboundRoot() {
		// The servlet context is read from the Restlet context attributes; getRealPath("") gives
		// the web app's root folder on disk.
		ServletContext sc = (ServletContext) getContext().getAttributes().get("org.restlet.ext.servlet.ServletContext");
		String path = sc.getRealPath("");
		ServerManagerInternal.getInstance(path + "/WEB-INF");
		setAuthenticate(true);
		DlvServiceCore service = DlvServiceCoreImpl.getInstance();
		addService("/Service", DlvServiceCore.class, service);
		Properties users;
		try {
			ServerManagerInternal.getInstance();
			users = ServerManagerInternal.getWorkspaceManager().loadUsers();
			// Each key is a user name and its value that user's password; both are cast to String.
			for (Object user : users.keySet())
				addAuthorizedUser((String) user, (String) users.get(user));
		} catch (WorkspaceException e) {
			// If the users fail to load, the trace is printed and the root is still built, with no
			// workspace users added.
			e.printStackTrace();
		}
		return super.createInboundRoot();
	}

}
