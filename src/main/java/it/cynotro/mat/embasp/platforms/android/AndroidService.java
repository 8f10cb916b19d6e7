package it.cynotro.mat.embasp.platforms.android;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import it.cynotro.mat.embasp.base.Callback;
import it.cynotro.mat.embasp.base.InputProgram;
import it.cynotro.mat.embasp.base.Output;
import it.cynotro.mat.embasp.base.Service;

import java.util.List;

/**
 * An Android service that runs a solver. A client binds to it (see AndroidHandler) and hands it the
 * programs; the solver runs in a thread of its own and its output goes to the client's callback.
 */
public abstract class AndroidService extends android.app.Service implements Service {

	/**
	 * What a bound client gets: the service itself.
	 */
	public class AndroidBinder extends Binder {
		public AndroidService getService() {
			return AndroidService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new AndroidBinder();
	}

	public void startAsync(final Callback callback, final List<InputProgram> programs) {
		new Thread() {
			@Override
			public void run() {
				callback.callback(new Output(execute(programs)));
			}
		}.start();
	}

	/**
	 * Runs the solver on the programs and returns what it printed.
	 */
	protected abstract String execute(List<InputProgram> programs);
}
