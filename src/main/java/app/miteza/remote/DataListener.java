package app.miteza.remote;

/**
 * Receives a data block with its error and received flags.
 */
public interface DataListener {
	public void onData(boolean error, boolean received, byte[] data);
}
