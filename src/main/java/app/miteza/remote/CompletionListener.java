/*
 * Callback invoked with no arguments on completion.
 */
package app.miteza.remote;

public interface CompletionListener {
	public void onComplete();
}
