/*
 * Runs an output plugin on top of one of two solver back ends: an external process whose output
 * arrives line by line through a ConsoleResultsConnector, or a DLV invocation through a
 * DlvConnectorImpl. The two setters attach listeners to the chosen back end when they are called,
 * so the plugin must be in place first and the connectors must be set before executeSystem. After
 * each line or model, the plugin's console view is rendered into a buffer and fanned out byte by
 * byte to the registered ReceiveByteHandlers. If neither back end is set, executeSystem starts a
 * thread that renders the view once, provided the view asks for results at the end. killSystem
 * stops the thread, the external process and the plugin.
 */
package it.cynotro.mat.aspide.closed.external.connector;

import it.cynotro.mat.aspide.lgpl.bridgePlugin.model.exception.PluginException;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.ConsoleView;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.OutputPlugin;
import it.cynotro.mat.aspide.lgpl.plugin.interfaces.SolverOutput;
import it.cynotro.mat.wrapper.DLVError;
import it.cynotro.mat.wrapper.DLVInvocation;
import it.cynotro.mat.wrapper.DLVInvocationException;
import it.cynotro.mat.wrapper.DlvFinishedHandler;
import it.cynotro.mat.wrapper.ModelHandler;
import it.cynotro.mat.wrapper.ModelResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class ExecutePluginConnector extends Connector {

	/**
	 * Plugin whose solver output, DLV output and console view the listeners below drive; every
	 * method reads it, so it must not be null.
	 */
	OutputPlugin plugin;
	ConsoleResultsConnector execSolverConnector;
	DlvConnectorImpl dlvConnector;
	/**
	 * Created only by the no-back-end path of executeSystem; stays null otherwise.
	 */
	ConsoleOutputThread consoleOutputThread = null;
	/**
	 * Shared by reference with every listener and with the output thread, so handlers added after
	 * wiring still receive bytes.
	 */
	List<ReceiveByteHandler> receiveByteHandlers = new LinkedList<ReceiveByteHandler>();

	public ExecutePluginConnector(OutputPlugin plugin) {
		this.plugin = plugin;
	}

	public List<ReceiveByteHandler> getReceiveByteHandlers() {
		return receiveByteHandlers;
	}

	public void setExecutableSolverConnector(
			ConsoleResultsConnector execSolverConnector) {
		this.execSolverConnector = execSolverConnector;

		if (execSolverConnector != null) {
			// Read once here, so later changes to the plugin's solver output are not seen by this
			// listener.
			final SolverOutput solverOutput = plugin.getSolverOutput();

			execSolverConnector
					.addOutputListener(new ConsoleResultsConnector.ReceiveLineHandler() {

						@Override
						public void add(String line, boolean isError) {
							try {
								// Each line is fed as its own stream, encoded with the platform
								// default charset.
								solverOutput
										.process(new ByteArrayInputStream(line
												.getBytes()));
							} catch (PluginException e) {
								// The error is recorded and everything is killed, but the
								// console-view step below still runs for this same line.
								getConnectorState().addError(e.getMessage());
								killSystem();
							}

							if (plugin.getConsoleView() != null) {
								ConsoleView view = plugin.getConsoleView();
								// A view that wants results only at the end gets nothing forwarded
								// per line.
								if (!view.shouldGetResultsOnExecutionFinished()) {

									// The whole view is rendered again for every line. For
									// example, with a view that renders "ab" and two handlers, the
									// bytes arrive as a, a, b, b, then a newline to each handler.
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									plugin.getConsoleView()
											.process(baos);
									ByteArrayInputStream bais = new ByteArrayInputStream(
											baos.toByteArray());

									int c;
									for (c = bais.read(); c != -1; c = bais
											.read()) {
										for (ReceiveByteHandler handler : receiveByteHandlers) {
											// The cast to byte and the widening back to int mean
											// bytes of 128 and above reach handlers as negative
											// values; for example, 0xE9 arrives as -23.
											handler.add((byte) c);
										}
									}

									for (ReceiveByteHandler handler : receiveByteHandlers) {
										handler.add((byte) '\n');
									}
								}
							}
						}
					});
		}
	}

	public ConsoleResultsConnector getExecutableSolverConnector() {
		return execSolverConnector;
	}

	public void setDlvConnector(DlvConnectorImpl dlvConnector) {
		this.dlvConnector = dlvConnector;

		// Subscriptions happen only when the plugin's DLV output has handlers; otherwise the
		// connector is stored with no listeners attached.
		if (dlvConnector != null && this.plugin.getDLVOutput() != null
				&& !this.plugin.getDLVOutput().getHandlers().isEmpty()) {
			try {
				// The model listener is attached only if a console view exists when this setter
				// runs; its callback reads the view again on each result.
				if (this.plugin.getConsoleView() != null) {
					this.dlvConnector.getInputInvocation().subscribe(
							new ModelHandler() {

								@Override
								public void handleResult(
										DLVInvocation observed,
										ModelResult result) {
									ConsoleView view = getPlugin()
											.getConsoleView();
									if (!view.shouldGetResultsOnExecutionFinished()) {
										ByteArrayOutputStream baos = new ByteArrayOutputStream();
										view.process(baos);

										ByteArrayInputStream bais = new ByteArrayInputStream(
												baos.toByteArray());

										int c;
										for (c = bais.read(); c != -1; c = bais
												.read()) {
											for (ReceiveByteHandler handler : receiveByteHandlers) {
												handler.add((byte) c);
											}
										}

										for (ReceiveByteHandler handler : receiveByteHandlers) {
											handler.add((byte) '\n');
										}
									}
								}
							});
				}

				// Lets the plugin's DLV output know that the solver has finished, whatever errors
				// the list carries.
				dlvConnector.getInputInvocation().subscribe(
						new DlvFinishedHandler() {

							@Override
							public void dlvFinished(
									DLVInvocation observed,
									List<DLVError> dlvErrors) {
								plugin.getDLVOutput()
										.notifySolverExecutionFinished();
							}
						});

				// The plugin's own handlers are subscribed after the two listeners above.
				dlvConnector.getInputInvocation().subscribe(
						this.plugin.getDLVOutput().getHandlers());
			} catch (DLVInvocationException e) {
				// The exception stops the remaining subscriptions but does not propagate; any
				// subscription already made stays in place.
				e.printStackTrace();
			}
		}
	}

	public OutputPlugin getPlugin() {
		return plugin;
	}

	public void addOutputListener(ReceiveByteHandler receiveByteHandler) {
		receiveByteHandlers.add(receiveByteHandler);
	}

	@Override
	public void executeSystem() throws Exception {
		// Run as external application. Redirect and process output as depends
		// on plugin
		if (execSolverConnector != null) {
			try {
				execSolverConnector.executeSystem();
			} catch (IOException e) {
				// An IOException sets NULL_STATE and does not propagate, so a configured DLV
				// connector still runs below.
				this.getConnectorState().setState(ConnectorState.NULL_STATE);
				e.printStackTrace();
			}
		}

		// Run as soon as possible. Parse and process output when solver output
		// arrives as depends on plugin
		if (dlvConnector != null) {
			// The plugin's DLV output is set up before the invocation runs, so it is ready when
			// the first results arrive.
			if (plugin.getDLVOutput() != null)
				plugin.getDLVOutput().process();
			dlvConnector.executeSystem();
		}

		// This fallback runs only when no back end is configured, at least one handler is
		// registered, and the view wants results at the end.
		if (execSolverConnector == null && dlvConnector == null
				&& !receiveByteHandlers.isEmpty()
				&& plugin.getConsoleView() != null
				&& plugin.getConsoleView().shouldGetResultsOnExecutionFinished()) {
			consoleOutputThread = new ConsoleOutputThread(receiveByteHandlers);
			consoleOutputThread.start();
		}
	}

	public DlvConnectorImpl getDlvConnector() {
		return dlvConnector;
	}

	@Override
	public void killSystem() {

		// Only the external process is killed directly; the DLV connector gets no kill call here,
		// but the plugin is always killed and the state is set to KILLED.
		if (consoleOutputThread != null)
			consoleOutputThread.interrupt();

		if (execSolverConnector != null)
			execSolverConnector.killSystem();
		plugin.kill();
		this.getConnectorState().setState(ConnectorState.KILLED);
	}

	/**
	 * Receives one output byte widened to int; the value can be negative, as explained above.
	 */
	public interface ReceiveByteHandler {
		void add(int c);
	}

	/**
	 * Renders the console view once, on its own thread, and pushes every byte to each handler,
	 * followed by a final newline.
	 */
	private class ConsoleOutputThread extends Thread {
		List<ReceiveByteHandler> receiveHandlers;

		public ConsoleOutputThread(List<ReceiveByteHandler> receiveHandlers) {
			this.receiveHandlers = receiveHandlers;
		}

		public void run() {
			ConsoleView view = getPlugin().getConsoleView();
			if (view != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				view.process(baos);
				ByteArrayInputStream bais = new ByteArrayInputStream(
						baos.toByteArray());

				int c;
				for (c = bais.read(); c != -1; c = bais.read()) {
					for (ReceiveByteHandler handler : receiveHandlers) {
						handler.add((byte) c);
					}
				}

				// This reads the outer field, which is the same list passed to the constructor by
				// executeSystem.
				for (ReceiveByteHandler handler : receiveByteHandlers) {
					handler.add((byte) '\n');
				}
			}
		}
	}
}
