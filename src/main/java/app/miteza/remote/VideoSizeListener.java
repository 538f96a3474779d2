/*
 * Callback receiving a new width and height.
 */
package app.miteza.remote;

public interface VideoSizeListener {
	public void onVideoSizeChanged(int width, int height);
}
