/*
 * Registers a real PlayerService's binder in Robolectric's application shadow so that
 * PlayerFileInfoHolder binds to it. It then checks that each of the two flag setters on the
 * holder's remote changes only its own field on the service's client.
 */
package app.miteza.remote;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerFileInfoHolderTest {
    @Test
    public void flagsSetThroughTheRemoteReachTheP2PClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerService service = Robolectric.setupService(PlayerService.class);
        // Once the binder is registered for this component, a bindService call from the holder
        // receives the service's onBind result.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(null));
        PlayerFileInfoHolder holder = new PlayerFileInfoHolder(app, null);
        // Idling the main looper delivers the connection callback before holder.remote is used.
        shadowOf(Looper.getMainLooper()).idle();

        holder.remote.setAllowP2P(false);
        holder.remote.setAllowRtmfpGet(false);
        assertFalse(service.client.allowP2P);
        assertFalse(service.client.allowRtmfpGet);
        // Turning P2P back on must leave allowRtmfpGet false, which shows that the two setters are
        // independent.
        holder.remote.setAllowP2P(true);
        assertTrue(service.client.allowP2P);
        assertFalse(service.client.allowRtmfpGet);
    }
}
