/*
 * Callback receiving a status message string.
 */
package app.miteza.remote;

public interface StatusListener {
	public void onStatus(String msg);
}
