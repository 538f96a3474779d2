package app.util;

import app.license.LoadCallback;

import core.shared.util.helpers.TextMeasurer;

public class StatusNotifierB implements Runnable {
    public final StatusListener callback;
    
    public StatusNotifierB(StatusListener callback) {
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
