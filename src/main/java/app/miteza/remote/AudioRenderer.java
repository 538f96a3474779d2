package app.miteza.remote;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;

import java.util.LinkedList;

/**
 * Plays decoded PCM: samples and output formats queue in pending, in order, and the playback
 * thread writes each sample to an AudioTrack made for the format before it. While paused nothing
 * is written. The thread ends once the decoder thread has ended and nothing is left to play.
 */
public class AudioRenderer implements Runnable {
	/** The decoder thread that feeds the renderer. */
	public interface RendererCallback {
		boolean isAlive();
	}

	public final RendererCallback callback;
	public final int streamType;
	/** AudioSamples and the MediaFormats they follow; the lock for buffered. */
	public final LinkedList<Object> pending = new LinkedList<Object>();
	/** Bytes of PCM in pending; the decoder holds back output above bufferLimit. */
	public volatile int buffered;
	public int bufferLimit = 256 * 1024;
	public Thread playbackThread;
	public AudioTrack audioTrack;
	/** outputReady: the decoder's current output format is known, so its samples can be played. */
	public volatile boolean paused, outputReady;

	public AudioRenderer(RendererCallback callback, int streamType) {
		this.callback = callback;
		this.streamType = streamType;
	}

	public void onOutputFormat(MediaFormat format) {
		outputReady = true;
		add(format, 0);
	}

	/** Queues the samples of a null-terminated array; they are dropped while no output format is known. */
	public void renderSamples(AudioSample[] samples) {
		for (int i = 0; samples[i] != null && outputReady; i++)
			if (samples[i].data.length > 0) add(samples[i], samples[i].data.length);
	}

	public void add(Object item, int size) {
		synchronized (pending) {
			pending.add(item);
			buffered += size;
			pending.notifyAll();
		}
		synchronized (this) {
			if (playbackThread == null) {
				playbackThread = new Thread(this, "AudioRenderer");
				playbackThread.setDaemon(true);
				playbackThread.start();
			}
		}
	}

	@Override
	public void run() {
		while (true) {
			Object item;
			synchronized (pending) {
				if (paused || pending.isEmpty()) {
					if (!callback.isAlive()) break;
					try {
						pending.wait(100);
					} catch (InterruptedException e) {}
					continue;
				}
				item = pending.getFirst();
			}
			int size = 0;
			if (item instanceof MediaFormat) {
				MediaFormat format = (MediaFormat) item;
				int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
				int bufferSize = 2 * AudioTrack.getMinBufferSize(rate, channels, AudioFormat.ENCODING_PCM_16BIT);
				synchronized (this) {
					if (audioTrack != null) audioTrack.release();
					audioTrack = new AudioTrack(streamType, rate, channels, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
					if (!paused) audioTrack.play();
				}
			} else {
				byte[] data = ((AudioSample) item).data;
				audioTrack.write(data, 0, data.length);
				size = data.length;
			}
			synchronized (pending) {
				pending.removeFirst();
				buffered -= size;
			}
		}
		synchronized (this) {
			if (audioTrack != null) audioTrack.release();
			audioTrack = null;
			playbackThread = null;
		}
	}
}
