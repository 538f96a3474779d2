package app.miteza.remote;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.function.Consumer;

import p2pproxy.P2PSClient;

/**
 * The player service: it owns the P2P client and the audio decoder that the client's data items
 * feed, and its binder is the MiteZaRemote that carries the transport flags to it.
 */
public class PlayerService extends Service implements PlayerHost {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final P2PSClient client = new P2PSClient();
	public AudioDecoderThread audioDecoder;

	@Override
	public void onCreate() {
		super.onCreate();
		// The first item of a stream starts a decoder; a null item ends the stream's input.
		client.dataListener = new Consumer<P2PSClient.DataItem>() {
			@Override
			public void accept(P2PSClient.DataItem item) {
				if (audioDecoder == null || audioDecoder.endOfInput) {
					if (audioDecoder != null) audioDecoder.stopped = true;
					audioDecoder = new AudioDecoderThread(PlayerService.this, AudioManager.STREAM_MUSIC);
					audioDecoder.start();
				}
				audioDecoder.enqueue(item);
			}
		};
	}

	@Override
	public void onDestroy() {
		if (audioDecoder != null) audioDecoder.stopped = true;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new Remote();
	}

	public class Remote extends Binder implements MiteZaRemote {
		public void setAllowP2P(boolean allow) {
			client.allowP2P = allow;
		}

		public void setAllowRtmfpGet(boolean allow) {
			client.allowRtmfpGet = allow;
		}
	}
}
