package it.cynotro.mat.embasp.platforms.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import it.cynotro.mat.embasp.base.Callback;
import it.cynotro.mat.embasp.base.InputProgram;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs programs through an AndroidService of the given class: binds to it, hands it the programs and
 * the callback, and unbinds; the service's thread goes on and calls back with the output.
 */
public class AndroidHandler {

	Context context;
	Class<? extends AndroidService> serviceClass;
	List<InputProgram> programs = new ArrayList<InputProgram>();

	public AndroidHandler(Context context, Class<? extends AndroidService> serviceClass) {
		this.context = context;
		this.serviceClass = serviceClass;
	}

	public void addProgram(InputProgram program) {
		programs.add(program);
	}

	public void startAsync(final Callback callback) {
		context.bindService(new Intent(context, serviceClass), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				((AndroidService.AndroidBinder) binder).getService().startAsync(callback, programs);
				context.unbindService(this);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
	}
}
