/*
 * Feeds queued stream items into a MediaCodec audio decoder on its own thread and passes the
 * decoded PCM to an AudioRenderer. Other threads call enqueue, which appends items under the lock
 * on this object; a null item marks the end of input. The run loop takes the same lock, where
 * processQueueItem consumes the head item and decodeOutput collects output into the samples array.
 * It then renders that array outside the lock. A type 1 item describes the stream, type 3 items
 * carry codec configuration, and type 5 items are access units. start must be used rather than
 * run, because it creates the renderer that most methods dereference.
 */
package app.miteza.remote;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import p2pproxy.P2PSClient;

@SuppressLint("NewApi")
public class AudioDecoderThread extends Thread implements AudioRenderer.RendererCallback {
	/**
	 * Last codec-configuration item seen; it is kept, not released, until a different one replaces
	 * it.
	 */
	public P2PSClient.DataItem pendingItem;
	public int streamType;
	public PlayerHost owner;
	public boolean endOfInput, finished, drained;
	public AudioRenderer renderer;
	public MediaFormat inputFormat, outputFormat;
	public MediaCodec codec;
	/**
	 * True once pendingItem, if any, has been fed to the current codec; releaseCodec clears it so
	 * a new codec gets the configuration again.
	 */
	public boolean configured;
	public int sampleRate, channelCount;
	/**
	 * outputIndex is -1 when no codec output buffer is held, otherwise the index of a dequeued
	 * buffer still waiting to be copied out.
	 */
	public int sampleCount, outputIndex = -1;
	public volatile boolean stopped, paused;
	public List<P2PSClient.DataItem> queue = new LinkedList<P2PSClient.DataItem>();
	public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
	/**
	 * Filled from index 0, with a null written after the last sample. decodeOutput stops at
	 * sampleCount 19, so at most 19 samples are held, followed by the null at index 19.
	 */
	public AudioSample[] samples = new AudioSample[20];

	public final void checkFinished() {
		if (finished) return;
		if (!endOfInput) return;
		if (!queue.isEmpty()) return;
		if (!drained) return;
		if (outputIndex != -1) return;
		if (renderer != null) {
			boolean pending;
			// pending is read under its own lock, since the renderer works on it from elsewhere.
			synchronized (renderer.pending) {
				pending = !renderer.pending.isEmpty();
			}
			if (pending) return;
		}
		finished = true;
	}

	public final boolean decodeOutput() {
		if (codec == null) return false;
		if (outputIndex == -1) {
			int idx = -1;
			try {
				// A zero timeout makes this non-blocking. Negative status codes other than a
				// format change leave outputIndex at -1.
				idx = codec.dequeueOutputBuffer(bufferInfo, 0);
				// The new rate and channel count reach the renderer before any samples in that
				// format.
				if (idx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					outputFormat = codec.getOutputFormat();
					sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					channelCount = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					renderer.onOutputFormat(outputFormat);
					((PlayerService)owner).handler.sendEmptyMessage(102);
				}
			} catch (Throwable e) {
				e.printStackTrace();
				releaseCodec();
			}
			if (idx >= 0) outputIndex = idx;
		}
		if (outputIndex == -1) return false;
		// Under backpressure the buffer stays held in outputIndex, so the next call retries the
		// copy without dequeuing again.
		if (renderer.buffered > renderer.bufferLimit) return false;
		if (sampleCount >= samples.length-1) return false;
		try {
			ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
			// The PCM is copied out so the codec buffer can be released at once. The finally block
			// clears outputIndex even when the copy fails.
			byte[] pcm = new byte[bufferInfo.size];
			outputBuffer.get(pcm, 0, bufferInfo.size);
			samples[sampleCount++] = new AudioSample(pcm, bufferInfo.presentationTimeUs);
			samples[sampleCount] = null;
			codec.releaseOutputBuffer(outputIndex, false);
		} catch (Throwable e) {
			releaseCodec();
		} finally {
			outputIndex = -1;
		}
		return true;
	}

	public final boolean processQueueItem() {
		if (queue.isEmpty()) {
			if (finished) return false;

			// End-of-stream is sent once. drained stays false while no input buffer is free, so it
			// is retried on later calls.
			if (endOfInput && !drained) {
				if (codec != null && signalEndOfStream()) drained = true;
				if (codec == null) drained = true;
			}

			if (endOfInput) {
				// Samples gathered so far are rendered and the array is reset, so the one output
				// buffer pulled next has room.
				renderer.renderSamples(samples);
				sampleCount = 0;
				samples[0] = null;
				boolean result = decodeOutput();
				renderer.renderSamples(samples);
				sampleCount = 0;
				samples[0] = null;
				return result;
			}

			return false;
		}

		P2PSClient.DataItem item = queue.get(0);
		switch (item.type) {
		case 3: // codec-specific data
			if (inputFormat == null) {
				queue.remove(0);
				((PlayerService)owner).client.releaseDataItem(item);
				return false;
			}

			// A configuration that matches pendingItem byte for byte is released and skipped. A
			// different one first drains and releases the codec, then becomes pendingItem. If
			// drainAndFlush returns false, the item stays at the head to be retried.
			if (pendingItem != item) {
				boolean needDrain = false;
				if (pendingItem == null || pendingItem.type != item.type || pendingItem.size != item.size)
					needDrain = true;

				if (!needDrain) {
					for (int i=0; i<pendingItem.size; i++)
						if (pendingItem.data[i] != item.data[i]) {
							needDrain = true;
							break;
						}
				}

				if (needDrain) {
					if (!drainAndFlush()) return false;
					if (pendingItem != null) {
						((PlayerService)owner).client.releaseDataItem(pendingItem);
					}
					queue.remove(0);
					pendingItem = item;
					return true;
				}
			}

			((PlayerService)owner).client.releaseDataItem(item);
			queue.remove(0);
			return true;
		case 1: // JSON stream description
			// The old codec is drained and released first. The next access unit then creates a
			// codec from the new format.
			if (!drainAndFlush()) return false;
			String mime = "";
			int sampleRate = 0;
			int channelCount = 0;
			try {
				JSONObject obj = new JSONObject(new String(item.data, 0, item.size));
				mime = obj.getString("mime");
				sampleRate = obj.getInt("sampleRate");
				channelCount = obj.getInt("channels");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Missing fields fall back to 48000 Hz stereo. With those values the maximum input
			// size is 2*48000*4*8 = 3,072,000 bytes.
			if (sampleRate == 0) sampleRate = 48000;
			if (channelCount == 0) channelCount = 2;
			if (mime.equals("audio/aac")) mime = MediaFormat.MIMETYPE_AUDIO_AAC;
			else if (mime.equals("audio/mp3")) mime = MediaFormat.MIMETYPE_AUDIO_MPEG;
			try {
				inputFormat = new MediaFormat();
				inputFormat.setString(MediaFormat.KEY_MIME, mime);
				inputFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, channelCount*sampleRate*4*8);
				inputFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
				inputFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
			} catch (Throwable e) {
				e.printStackTrace();
				releaseCodec();
			}
			queue.remove(0);
			((PlayerService)owner).client.releaseDataItem(item);
			return true;
		case 5: // audio access unit
			if (inputFormat == null) {
				queue.remove(0);
				((PlayerService)owner).client.releaseDataItem(item);
				return false;
			}

			if (codec == null) {
				try {
					// For AAC the named software decoder is tried first. Otherwise, or if that
					// fails, any decoder for the MIME type is used.
					if (inputFormat.getString(MediaFormat.KEY_MIME).equals(MediaFormat.MIMETYPE_AUDIO_AAC))
					try {
						codec = MediaCodec.createByCodecName("OMX.google.aac.decoder");
					} catch (Throwable e) {}
					if (codec == null)
						codec = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
					Log.v("P2PSMediaPlayer", "Using audio decoder: "+codec.getName());
					codec.configure(inputFormat, null, null, 0);

					codec.start();
				} catch (Throwable e) {
					e.printStackTrace();
					releaseCodec();
				}
			}

			// If no codec could be created, the access unit is dropped.
			if (codec == null) {
				((PlayerService)owner).client.releaseDataItem(item);
				queue.remove(0);
				return false;
			}

			if (!configured && pendingItem == null) configured = true;

			// The stored configuration goes in before the first access unit. If no input buffer is
			// free, false is returned and the item stays queued.
			if (!configured) {
				if (queueInput(pendingItem)) configured = true;
				else return false;
			}

			// The item is released only after the codec accepted it. Otherwise it stays at the
			// head for the next pass.
			if (queueInput(item)) {
				((PlayerService)owner).client.releaseDataItem(item);
				queue.remove(0);
				return true;
			}

			return false;
		// Items of any other type are released and skipped.
		default:
			((PlayerService)owner).client.releaseDataItem(item);
			queue.remove(0);
			return true;
		}
	}

	public void setPaused(boolean p) {
		// paused is volatile and set before taking the lock, so the run loop sees it at once.
		// Interrupting the playback thread wakes it to act on the new renderer state.
		paused = p;
		synchronized (this) {
			if (stopped) return;
			if (paused) {
				synchronized (renderer) {
					renderer.paused = true;
					if (renderer.playbackThread != null) renderer.playbackThread.interrupt();
					if (renderer.audioTrack != null) {
						try {
							renderer.audioTrack.pause();
						} catch (Error e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				synchronized (renderer) {
					renderer.paused = false;
					if (renderer.playbackThread != null) renderer.playbackThread.interrupt();
					if (renderer.audioTrack != null) {
						try {
							renderer.audioTrack.play();
						} catch (Error e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public AudioDecoderThread(PlayerHost owner, int streamType) {
		this.owner = owner;
		this.streamType = streamType;
	}

	public void enqueue(P2PSClient.DataItem item) {
		synchronized (this) {
			// The caller hands over ownership of the item. Items arriving after a stop, after
			// finishing or after end of input are released here so they are not held.
			if (stopped || finished) {
				if (item != null) ((PlayerService)owner).client.releaseDataItem(item);
				return;
			}
			if (endOfInput && item != null) {
				((PlayerService)owner).client.releaseDataItem(item);
				return;
			}
			if (item == null) {
				endOfInput = true;
				return;
			}
			queue.add(item);
		}
	}

	public final boolean queueInput(P2PSClient.DataItem item) {
		if (codec == null) return false;
		try {
			// Non-blocking. false means no input buffer is free and the caller should retry.
			int index = codec.dequeueInputBuffer(0);
			if (index < 0) return false;
			ByteBuffer buf = codec.getInputBuffer(index);
			buf.put(item.data, 0, item.size);
			// types 4 and 5 carry timed access units, types 2 and 3 codec configuration
			if (item.type == 4 || item.type == 5) {
				// pts is multiplied by 1000 into MediaCodec's microsecond time, so pts 40 becomes
				// 40000.
				codec.queueInputBuffer(index, 0, item.size, item.pts*1000l, 0);
			} else if (item.type == 2 || item.type == 3) {
				codec.queueInputBuffer(index, 0, item.size, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			releaseCodec();
			return false;
		}
	}

	public final boolean signalEndOfStream() {
		if (codec == null) return true;
		try {
			int index = codec.dequeueInputBuffer(0);
			// false only when no input buffer is free. After a codec failure, true is returned so
			// callers do not wait on a codec that is gone.
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return false;
			codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
		} catch (Throwable e) {
			e.printStackTrace();
			releaseCodec();
		}
		return true;
	}

	/**
	 * Sends end-of-stream, renders the samples decoded so far, pulls and renders at most one
	 * output buffer, and releases the codec only if no output buffer is still held. Returns false
	 * so the caller tries again later.
	 */
	public final boolean drainAndFlush() {
		// Callers treat false as "retry later" and leave their queue item in place.
		if (codec == null) return true;
		signalEndOfStream();
		renderer.renderSamples(samples);
		sampleCount = 0;
		samples[0] = null;
		decodeOutput();
		renderer.renderSamples(samples);
		sampleCount = 0;
		samples[0] = null;
		if (outputIndex == -1) {
			releaseCodec();
			return true;
		}
		return false;
	}

	public final void releaseCodec() {
		if (codec != null) {
			try {
				codec.stop();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			try {
				codec.release();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			codec = null;
		}
		outputIndex = -1;
		configured = false;
		// The renderer is told its output is no longer ready, since a new codec will report its
		// own format.
		renderer.outputReady = false;
	}

	@Override
	public void run() {
		boolean doSleep;
		try {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		} catch (Exception e) {
			e.printStackTrace();
		}
		while (true) {
			// paused && !stopped is false whenever stopped is set, so stopping always ends the
			// loop, even while paused.
			doSleep = paused && !stopped;
			if (!doSleep && stopped) break;
			long sleepMs;

			if (doSleep) {
				sleepMs = 5;
			} else {
				sampleCount = 0;
				samples[0] = null;

				boolean empty = false;
				boolean hadOutput = false;
				synchronized (this) {
					// At most 19 passes, one per free sample slot. The non-short-circuit | runs
					// decodeOutput even when processQueueItem made progress.
					for (int i=0; i<samples.length-1 && !empty; i++) {
						hadOutput = processQueueItem() | decodeOutput();
						empty = queue.isEmpty();
						if (!hadOutput) break;
					}
					checkFinished();
				}
				// Rendering happens outside the lock, so enqueue is not blocked while audio is
				// written.
				renderer.renderSamples(samples);
				sampleCount = 0;
				samples[0] = null;

				// The loop sleeps 100 ms when there is no input or the renderer is full, and 10 ms
				// when nothing progressed. Otherwise it loops at once.
				if (empty || renderer.buffered > renderer.bufferLimit) {
					sleepMs = 100;
				} else if (!hadOutput) {
					sleepMs = 10;
				} else {
					continue;
				}
			}

			try {
				Thread.sleep(sleepMs);
			} catch (InterruptedException e) {}
		}
		super.run();
	}

	@Override
	public void start() {
		// The renderer is created here, before the thread runs, because run and the decode methods
		// use it without null checks.
		renderer = new AudioRenderer(this, streamType);
		super.start();
	}
}
