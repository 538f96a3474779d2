/*
 * Callback receiving a debug message string.
 */
package app.miteza.remote;

public interface DebugListener {
	public void onDebug(String msg);
}
