/*
 * Callback invoked with no arguments at a start event.
 */
package app.miteza.remote;

public interface StartListener {
	public void onStart();
}
