/*
 * When run, passes the value TextMeasurer.cachedId holds at that moment to callback.onId, and does
 * nothing if callback is null.
 */
package app.util;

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
    		callback.onId(TextMeasurer.cachedId);
    	}
    }

}
