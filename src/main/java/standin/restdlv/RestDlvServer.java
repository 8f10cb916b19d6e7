package standin.restdlv;

import it.cynotro.mat.restdlv.client.bean.Bean;
import it.cynotro.mat.restdlv.client.bean.DlvFileBean;
import it.cynotro.mat.restdlv.client.bean.InvocationBean;
import it.cynotro.mat.restdlv.client.bean.ProgramBean;
import it.cynotro.mat.restdlv.client.bean.ResourceListBean;
import it.cynotro.mat.restdlv.client.bean.UriBean;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Stand-in for the restdlv server (not in the tree): the REST API that DlvClientImpl calls under
 * /restdlv-ws/services, kept in memory. /programs[/id] and /programs/id/files[/id] create, read,
 * replace and delete programs and their files (XML beans). POST /run and /programs/id/run run the
 * solver stand-in on the program text (on stdin, after the texts of the program's files) with the
 * invocation's options, and answer its output, or its error text when the invocation's "input" is
 * false. POST /run?p=kill stops a running solver; GET /ping answers 200. Like a servlet container, it
 * sends a reply's head and body together (RestDlvInvocation takes a reply whose body has not arrived
 * with it for an empty one).
 *
 * Start: java -cp target/classes:... standin.restdlv.RestDlvServer port solverPath
 */
public class RestDlvServer {

	private static final String BASE = "/restdlv-ws/services";

	private final String solverPath;
	private final JAXBContext jaxb;
	private final AtomicLong ids = new AtomicLong();
	private final Map<Long, ProgramBean> programs = new TreeMap<Long, ProgramBean>();
	private final Map<Long, Map<Long, DlvFileBean>> files = new TreeMap<Long, Map<Long, DlvFileBean>>();
	private volatile Process running;

	public RestDlvServer(String solverPath) throws JAXBException {
		this.solverPath = solverPath;
		jaxb = JAXBContext.newInstance(Bean.class);
	}

	public static ServerSocket start(int port, String solverPath) throws IOException, JAXBException {
		RestDlvServer restDlv = new RestDlvServer(solverPath);
		ServerSocket server = new ServerSocket(port);
		new Thread(() -> {
			while (!server.isClosed())
				try {
					Socket socket = server.accept();
					new Thread(() -> restDlv.serve(socket)).start();
				} catch (IOException e) {
					// the server was closed
				}
		}).start();
		return server;
	}

	/**
	 * One HTTP call on its connection: request line, headers and a body of Content-Length bytes.
	 */
	private void serve(Socket socket) {
		try (Socket connection = socket) {
			InputStream in = new BufferedInputStream(connection.getInputStream());
			String[] request = line(in).split(" ");
			String host = null;
			int length = 0;
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				String[] nameValue = header.split(":", 2);
				if (nameValue[0].equalsIgnoreCase("Host"))
					host = nameValue[1].trim();
				else if (nameValue[0].equalsIgnoreCase("Content-Length"))
					length = Integer.parseInt(nameValue[1].trim());
			}
			Exchange exchange = new Exchange(request[0], URI.create(request[1]), host,
					new ByteArrayInputStream(in.readNBytes(length)), connection.getOutputStream());
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private static String line(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.append((char) c);
		return line.toString();
	}

	private static class Exchange {
		final String method;
		final URI uri;
		final String host;
		final InputStream body;
		final OutputStream out;

		Exchange(String method, URI uri, String host, InputStream body, OutputStream out) {
			this.method = method;
			this.uri = uri;
			this.host = host;
			this.body = body;
			this.out = out;
		}
	}

	private void handle(Exchange exchange) throws Exception {
		String method = exchange.method;
		String[] path = exchange.uri.getPath().substring(BASE.length()).replaceAll("^/|/$", "").split("/");
		String uri = "http://" + exchange.host + exchange.uri.getPath();
		if (path[0].equals("ping"))
			reply(exchange, 200, new byte[0], "text/plain");
		else if (path[0].equals("run") && "p=kill".equals(exchange.uri.getQuery())) {
			if (running != null)
				running.destroy();
			reply(exchange, 204, null, null);
		} else if (path[0].equals("run"))
			run(exchange, (InvocationBean) read(exchange), "");
		else if (path.length == 3 && path[2].equals("run")) {
			StringBuffer text = new StringBuffer();
			synchronized (this) {
				for (DlvFileBean file : files(path[1]).values())
					text.append(file.getContent()).append("\n");
			}
			run(exchange, (InvocationBean) read(exchange), text.toString());
		} else if (path.length <= 2)
			resource(exchange, method, uri, programs, path.length == 2 ? path[1] : null, ProgramBean.class);
		else
			resource(exchange, method, uri, files(path[1]), path.length == 4 ? path[3] : null, DlvFileBean.class);
	}

	private Map<Long, DlvFileBean> files(String programId) {
		Map<Long, DlvFileBean> programFiles = files.get(Long.valueOf(programId));
		if (programFiles == null)
			throw new IllegalArgumentException("No program " + programId);
		return programFiles;
	}

	/**
	 * Creates (POST to the list), lists (GET of the list), reads (GET), replaces (PUT) or deletes
	 * (DELETE) a program or a file.
	 */
	@SuppressWarnings("unchecked")
	private synchronized <T extends Bean> void resource(Exchange exchange, String method, String uri, Map<Long, T> beans,
			String id, Class<T> type) throws Exception {
		if (id == null && method.equals("POST")) {
			long newId = ids.incrementAndGet();
			beans.put(newId, (T) read(exchange));
			if (type == ProgramBean.class)
				files.put(newId, new TreeMap<Long, DlvFileBean>());
			write(exchange, 201, new UriBean(uri + "/" + newId));
		} else if (id == null) {
			ResourceListBean list = new ResourceListBean();
			list.setType(type);
			for (Long beanId : beans.keySet())
				list.addUri(new UriBean(uri + "/" + beanId));
			write(exchange, 200, list);
		} else if (!beans.containsKey(Long.valueOf(id)))
			reply(exchange, 404, null, null);
		else if (method.equals("GET"))
			write(exchange, 200, beans.get(Long.valueOf(id)));
		else {
			if (method.equals("PUT"))
				beans.put(Long.valueOf(id), (T) read(exchange));
			else {
				beans.remove(Long.valueOf(id));
				if (type == ProgramBean.class)
					files.remove(Long.valueOf(id));
			}
			write(exchange, 200, new UriBean(uri));
		}
	}

	private void run(Exchange exchange, InvocationBean invocation, String filesText) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(solverPath);
		command.addAll(invocation.getOptions());
		command.add("--");
		running = new ProcessBuilder(command).start();
		try (OutputStream in = running.getOutputStream()) {
			in.write((filesText + invocation.getProgram()).getBytes(StandardCharsets.UTF_8));
		}
		byte[] output = running.getInputStream().readAllBytes();
		byte[] errors = running.getErrorStream().readAllBytes();
		running.waitFor();
		running = null;
		reply(exchange, 200, invocation.isInput() ? output : errors, "text/plain");
	}

	private Object read(Exchange exchange) throws JAXBException {
		return jaxb.createUnmarshaller().unmarshal(exchange.body);
	}

	private void write(Exchange exchange, int status, Bean bean) throws Exception {
		ByteArrayOutputStream xml = new ByteArrayOutputStream();
		jaxb.createMarshaller().marshal(bean, xml);
		reply(exchange, status, xml.toByteArray(), "application/xml");
	}

	private static void reply(Exchange exchange, int status, byte[] body, String type) throws IOException {
		byte[] content = body == null ? new byte[0] : body;
		ByteArrayOutputStream reply = new ByteArrayOutputStream();
		reply.write(("HTTP/1.1 " + status + " \r\n" + (type == null ? "" : "Content-Type: " + type + "\r\n")
				+ "Content-Length: " + content.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		reply.write(content);
		exchange.out.write(reply.toByteArray());
		exchange.out.flush();
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
	}
}
