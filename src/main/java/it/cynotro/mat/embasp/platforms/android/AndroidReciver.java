/*
 * Abstract broadcast receiver that also acts as a Service and keeps the AndroidService given to
 * its constructor.
 */
package it.cynotro.mat.embasp.platforms.android;

import android.content.BroadcastReceiver;

import it.cynotro.mat.embasp.base.Service;

public abstract class AndroidReciver extends BroadcastReceiver implements Service {

    private AndroidService service;
    
    public AndroidReciver(AndroidService service) {
    	this.service = service;
	}
}
