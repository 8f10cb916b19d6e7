/*
 * Builds a four-zone status bar (status text, elapsed time, progress bar, kill button) and drives
 * it through a run's lifecycle. startExecution enables the kill button, spins the progress bar,
 * zeroes the shared TimerView and starts a 10 ms Swing timer; stopExecution, noExecution and
 * pauseStatus stop that timer. Each tick adds 0.01 to the TimerView, writes the trimmed value into
 * the time label and offers it to every enabled TimeHandler whose interval divides it evenly. A
 * handler runs handle() later on the event queue and rejects new ticks until that run has
 * finished.
 */
package it.cynotro.mat.aspide.closed.gui;

import it.cynotro.mat.aspide.closed.gui.visual.utilities.StatusBar;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class StatusBarController {

	public static final String READY = "Ready";

	/**
	 * Zone widths are fractions of the given width, e.g. 1200 gives 400, 400, 200 and 100 pixels.
	 * timerView is read only when the timer ticks, so assigning it here, after the field
	 * initializers have built the timer, is enough. The kill button both notifies the caller's
	 * listener and marks the run as killed.
	 */
	public StatusBarController(int windowWith, ActionListener killEvent) {
		statusBar = new StatusBar();
		timerView = new TimerView(lblTime);
		progressBar.setIndeterminate(false);
		statusBar.addZone("currentStatus", currentStatus, windowWith / 3);
		statusBar.addZone("time", lblTime, windowWith / 3);
		statusBar.addZone("progress", progressBar, windowWith / 6);
		statusBar.addZone("kill", killButton, windowWith / 12);
		killButton.addActionListener(killEvent);
		killButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopExecution(true, false);
			}
		});

	}

	public static String EXECUTING_SYSTEM = "Executing System. . .";;
	public static String SYSTEM_KILLED = "System Killed";
	public static String DONE = "Done";
	public static String DONE_WITH_ERROR = "Done with errors";
	public static String NO_EXECUTION = "No Execution Available";

	protected StatusBar statusBar;

	boolean isExecuting = false;

	protected JLabel currentStatus = new JLabel();
	protected JProgressBar progressBar = new JProgressBar();

	protected JButton killButton = new JButton("Kill");

	protected JLabel lblTime = new JLabel();

	protected TimerCounter timer = new TimerCounter();

	final TimerView timerView;

	public void initialize() {
		currentStatus.setText(READY);
		lblTime.setText("0.00 seconds");
		progressBar.setIndeterminate(false);
	}

	/**
	 * The count is reset before the timer starts, so each run's time begins at zero; the label
	 * keeps its old text until the first tick.
	 */
	public void startExecution() {
		killButton.setEnabled(true);
		progressBar.setIndeterminate(true);
		currentStatus.setText(EXECUTING_SYSTEM);
		timerView.resetTimer();
		timer.start();
	}

	/**
	 * A kill takes precedence over the error flag when both are set.
	 */
	public void stopExecution(boolean killed, boolean withError) {
		if (killed)
			setState(SYSTEM_KILLED);
		else if (withError)
			setState(DONE_WITH_ERROR);
		else
			setState(DONE);
		timer.stop();
		progressBar.setIndeterminate(false);
		killButton.setEnabled(false);
	}

	public void noExecution() {
		timer.stop();
		progressBar.setIndeterminate(false);
		killButton.setEnabled(false);
		setState(NO_EXECUTION);
	}

	public void setState(String state) {
		currentStatus.setText(state);
	}

	public StatusBar getStatusBar() {
		return statusBar;
	}

	class TimerView {
		double timePassed = 0;

		JLabel view = null;

		public TimerView(JLabel view) {
			this.view = view;
		}

		protected void incrementTimePassed() {
			timePassed += 0.01;
		}

		public void resetTimer() {
			timePassed = 0;
		}

		public double getTimePassed() {
			return timePassed;
		}
	}

	class TimerCounter extends Timer {
		boolean stop = false;
		boolean pause = false;

		public TimerCounter() {
			super(10, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					timerView.incrementTimePassed();
					// pad with a digit so the substring below always has two decimals
					String tmpTimeString = String.valueOf(timerView.getTimePassed()) + "1";
					// The text is cut two characters past the last dot, e.g. 1.25 becomes "1.251"
					// and is cut back to "1.25".
					String timeString = tmpTimeString.substring(0,
							tmpTimeString.lastIndexOf(".") + 3);
					timerView.view.setText(timeString + " seconds");
					for (TimeHandler handler : getTimeHandlers()) {
						// A handler fires only when the displayed value is an exact multiple of
						// its interval. Exceptions from handleTime, including the busy rejection,
						// are dropped, so that handler just misses this tick.
						if (!handler.isDisabled()
								&& (Double.parseDouble(timeString) % handler
										.getInterval()) == 0)
							try {
								handler.handleTime(Double
										.parseDouble(timeString));
							} catch (Exception e1) {
							}
					}
				}
			});
		}

		public TimerCounter(double startTime) {
			this();
			timerView.timePassed = startTime;
		}

	}

	protected List<TimeHandler> timeHandlers = new LinkedList<TimeHandler>();

	public void registerTimeHandler(TimeHandler timeHandler) {
		timeHandlers.add(timeHandler);
	}

	public void unRegisterTimeHandler(TimeHandler timeHandler) {
		getTimeHandlers().remove(timeHandler);
	}

	public synchronized List<TimeHandler> getTimeHandlers() {
		return timeHandlers;
	}

	public abstract class TimeHandler {
		protected double interval = 1;
		protected boolean disabled = false;

		protected double timePassed;

		private Thread timeHandlerThread = null;

		public boolean isDisabled() {
			return disabled;
		}

		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		public double getInterval() {
			return interval;
		}

		public void setInterval(double interval) {
			this.interval = interval;
		}

		/**
		 * Stores the tick time for handle() to read, then starts a thread whose only job is to
		 * post the work onto the event queue. timeHandlerThread stays non-null until handle()
		 * returns, so a tick that arrives in the meantime gets the exception instead of queuing a
		 * second run.
		 */
		public void handleTime(double timePassed) throws Exception {
			this.timePassed = timePassed;
			if (timeHandlerThread != null)
				throw new Exception("Cannot be Handled.");
			timeHandlerThread = new Thread() {
				@Override
				public void run() {
					EventQueue.invokeLater(new Runnable() {

						@Override
						public void run() {
							handle();
							timeHandlerThread = null;
						}
					});
				}
			};
			timeHandlerThread.start();
		}

		protected abstract void handle();
	}

	/**
	 * Unlike stopExecution, this keeps the status text, the kill button and the elapsed count, so
	 * restarting the timer resumes counting from there.
	 */
	public void pauseStatus() {
		timer.stop();
		progressBar.setIndeterminate(false);
	}

}
