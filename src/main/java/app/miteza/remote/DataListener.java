package app.miteza.remote;

/**
 * Receives a data block with its consumed and async flags.
 */
public interface DataListener {
	public void onData(boolean consumed, boolean async, byte[] data);
}
