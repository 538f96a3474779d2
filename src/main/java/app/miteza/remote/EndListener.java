/*
 * Callback invoked with no arguments at an end event.
 */
package app.miteza.remote;

public interface EndListener {
	public void onEnd();
}
