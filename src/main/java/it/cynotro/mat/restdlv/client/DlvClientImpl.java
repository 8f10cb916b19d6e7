/*
 * Turns each client call into one HTTP request made through a single Jersey Client. Each method
 * builds a path under the base URI, sends the given bean as the request entity, and decodes the
 * response into the declared bean type or returns the body as a stream. The paths are /programs,
 * /programs/{id}, /programs/{id}/files, /programs/{id}/files/{fileId}, /run and
 * /programs/{id}/run. The only state is the shared client, so the methods need no calling order.
 * Failures surface as Jersey's unchecked exceptions, except in ping, which converts them to
 * IOException.
 */
package it.cynotro.mat.restdlv.client;

import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientHandlerException;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.UniformInterfaceException;
import com.sun.jersey.api.client.WebResource;

import it.cynotro.mat.restdlv.client.bean.Bean;
import it.cynotro.mat.restdlv.client.bean.DlvFileBean;
import it.cynotro.mat.restdlv.client.bean.InvocationBean;
import it.cynotro.mat.restdlv.client.bean.ProgramBean;
import it.cynotro.mat.restdlv.client.bean.ResourceListBean;

import java.io.IOException;
import java.io.InputStream;

/**
 * Jersey-based client bound to a base URI, the system property "restdlv.url" (by default
 * http://localhost:8080/restdlv-ws/services). All resource paths are built under URI_BASE, so
 * the service must be reachable there.
 */
public class DlvClientImpl implements DlvClient {

	/**
	 * Created once in the constructor and reused for every request this instance makes.
	 */
	private Client client;

	/**
	 * Read once, when the class is loaded, so setting the property later does not change the URI
	 * any instance uses.
	 */
	private static final String URI_BASE = System.getProperty("restdlv.url",
			"http://localhost:8080/restdlv-ws/services");
	private static final String PROGRAMS = "/programs";
	private static final String FILES = "/files";
	private static final String RUN = "/run";
	/**
	 * kill posts to the run path with the query p=kill.
	 */
	private static final String KILL_KEY = "p";
	private static final String KILL_VALUE = "kill";
	private static final String PING = "/ping";

	public DlvClientImpl() {
		client = Client.create();
	}

	/* DLV Controller */

	public Bean createProgram(ProgramBean bean) throws IOException {
		WebResource r = client.resource(URI_BASE).path(PROGRAMS);
		return r.post(Bean.class, bean);
	}

	public ProgramBean getProgram(Long id) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		// longValue() unboxes the id, so a null id throws NullPointerException before any request
		// is made.
		sb.append("/").append(id.longValue());
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.get(ProgramBean.class);
	}

	public ResourceListBean getPrograms() throws IOException {
		WebResource r = client.resource(URI_BASE).path(PROGRAMS);
		return r.get(ResourceListBean.class);
	}

	public Bean updateProgram(Long id, ProgramBean bean) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		sb.append("/").append(id.longValue());
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.put(Bean.class, bean);
	}

	public Bean deleteProgram(Long id) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		sb.append("/").append(id.longValue());
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.delete(Bean.class);
	}

	public Bean createDlvFile(Long id, DlvFileBean bean) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		// Example: id 7 gives /programs/7/files.
		sb.append("/").append(id.longValue()).append(FILES);
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.post(Bean.class, bean);
	}

	public DlvFileBean getDlvFile(Long programId, Long id) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		sb.append("/").append(programId.longValue()).append(FILES);
		// Example: programId 7 and id 3 give /programs/7/files/3.
		sb.append("/").append(id);
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.get(DlvFileBean.class);
	}

	public ResourceListBean getDlvFiles(Long programId) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		sb.append("/").append(programId.longValue()).append(FILES);
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.get(ResourceListBean.class);
	}

	public Bean updateDlvFile(Long programId, Long id, DlvFileBean bean)
			throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		sb.append("/").append(programId.longValue()).append(FILES);
		sb.append("/").append(id);
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.put(Bean.class, bean);
	}

	public Bean deleteDlvFile(Long programId, Long id) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		sb.append("/").append(programId.longValue()).append(FILES);
		sb.append("/").append(id);
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.delete(Bean.class);
	}

	public InputStream run(InvocationBean bean) throws IOException {
		WebResource r = client.resource(URI_BASE).path(RUN);
		// The response body is handed back as an open stream, and the caller must read and close
		// it.
		return r.post(InputStream.class, bean);
	}

	public InputStream run(Long id, InvocationBean bean) throws IOException {
		StringBuffer sb = new StringBuffer(PROGRAMS);
		// Example: id 5 gives /programs/5/run, a path separate from the plain /run used above.
		sb.append("/").append(id).append(RUN);
		WebResource r = client.resource(URI_BASE).path(sb.toString());
		return r.post(InputStream.class, bean);
	}

	public void kill() throws IOException {
		WebResource r = client.resource(URI_BASE).path(RUN)
				.queryParam(KILL_KEY, KILL_VALUE);
		// Sends no entity and ignores any response body.
		r.post();
	}

	public void ping() throws IOException {
		WebResource r = client.resource(URI_BASE).path(PING);
		try {
			// Asking for ClientResponse lets the status be checked here instead of Jersey raising
			// an exception itself.
			ClientResponse response = r.get(ClientResponse.class);
			// Any redirect, client error or server error counts as a failure; a 404, for example,
			// becomes UniformInterfaceException and is then rethrown as IOException below.
			if (response.getStatus() >= 300)
				throw new UniformInterfaceException(response);
			// The body is never read, so the response is closed to release the connection.
			response.close();
		} catch (UniformInterfaceException uie) {
			// Only the message is carried over and the original exception is not attached as the
			// cause. Callers see a single checked type whether the server answered badly or could
			// not be reached.
			throw new IOException(uie.getMessage());
		} catch (ClientHandlerException che) {
			throw new IOException(che.getMessage());
		}
	}
}
