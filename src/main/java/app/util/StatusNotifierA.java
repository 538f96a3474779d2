package app.util;

import app.license.LoadCallback;

import core.shared.util.helpers.TextMeasurer;

public class StatusNotifierA implements Runnable {
    public final StatusListener callback;
    
    public StatusNotifierA(StatusListener callback) {
    	this.callback = callback;
    }

    @Override
    public void run() {
    	if(callback != null)
    	{
    		((LoadCallback) callback).onResult(TextMeasurer.status);
    	}
    }

}
