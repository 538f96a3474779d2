package app.miteza.remote;

/**
 * One decoded buffer of PCM with its presentation time in microseconds.
 */
public class AudioSample {
	public final byte[] data;
	public final long pts;

	public AudioSample(byte[] data, long pts) {
		this.data = data;
		this.pts = pts;
	}
}
