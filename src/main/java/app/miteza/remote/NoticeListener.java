/*
 * Callback receiving a notice message string.
 */
package app.miteza.remote;

public interface NoticeListener {
	public void onNotice(String msg);
}
