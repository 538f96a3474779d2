/*
 * Callback receiving a buffering level as an int percent.
 */
package app.miteza.remote;

public interface BufferingListener {
	public void onBufferingUpdate(int percent);
}
