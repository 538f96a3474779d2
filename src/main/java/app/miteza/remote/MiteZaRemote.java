package app.miteza.remote;

import android.os.RemoteException;

/**
 * The player service's remote: the transport flags that each play sets.
 */
public interface MiteZaRemote {
    void setAllowP2P(boolean allow) throws RemoteException;

    void setAllowRtmfpGet(boolean allow) throws RemoteException;
}
