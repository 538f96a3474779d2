/*
 * Callback receiving an exception together with a scope identifier string.
 */
package app.miteza.remote;

public interface ErrorListener {
	public void onError(Exception ex, String scopeId);
}
