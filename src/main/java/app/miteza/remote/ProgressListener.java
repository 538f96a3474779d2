/*
 * Callback receiving a message string with an int progress value.
 */
package app.miteza.remote;

public interface ProgressListener {
	public void onProgress(String msg, int progress);
}
