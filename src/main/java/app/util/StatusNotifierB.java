/*
 * When run, reads TextMeasurer.cachedId at that moment and hands it to callback.onId, skipping the
 * call if callback is null.
 */
package app.util;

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
    		callback.onId(TextMeasurer.cachedId);
    	}
    }

}
