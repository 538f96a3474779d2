package app.miteza.remote;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import p2pproxy.P2PSClient;

/**
 * The player service: it owns the P2P client, and its binder is the MiteZaRemote that carries the
 * transport flags to it.
 */
public class PlayerService extends Service implements PlayerHost {
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final P2PSClient client = new P2PSClient();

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
