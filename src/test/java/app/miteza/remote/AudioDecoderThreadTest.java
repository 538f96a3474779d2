/*
 * Feeds PlayerService's data listener a format item, a config item and two audio units, then
 * checks that AudioDecoderThread writes the decoded PCM to the audio track in arrival order, with
 * the announced sample rate and channel count. Robolectric's codec shadow supplies the decoder,
 * and its audio-track listener captures each write. The test waits on the thread's finished flag,
 * then destroys the service and joins the thread before reading what was captured.
 */
package app.miteza.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.AudioFormat;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;

import p2pproxy.P2PSClient.DataItem;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class AudioDecoderThreadTest {
    @Test
    public void decodesAccessUnitsToTheAudioTrackInOrder() throws Exception {
        // The fake decoder turns each byte into a 16-bit sample and takes config (0x7f...) silently.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG, new ShadowMediaCodec.CodecConfig(64, 128, (in, out) -> {
            // Returning before reading any input produces no output, so the config item {0x7f, 1}
            // adds nothing to the PCM.
            if (in.hasRemaining() && in.get(in.position()) == 0x7f) return;
            while (in.hasRemaining()) {
                byte b = in.get();
                out.put(b).put(b);
            }
        }));
        // Every write to the track is appended here, and its format is recorded with it, however
        // many writes the track makes.
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        ArrayList<AudioFormat> formats = new ArrayList<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            pcm.write(data, 0, data.length);
            formats.add(format);
        });
        ServiceController<PlayerService> controller = Robolectric.buildService(PlayerService.class).create();
        Consumer<DataItem> library = controller.get().client.dataListener;
        // A type-5 item sent before the format item: the test expects it to be released, and its
        // byte 9 never appears in the PCM.
        DataItem early = new DataItem(5, new byte[] {9}, 0);
        library.accept(early);
        library.accept(new DataItem(1, "{\"mime\":\"audio/mp3\",\"sampleRate\":44100,\"channels\":2}".getBytes(), 0));
        library.accept(new DataItem(3, new byte[] {0x7f, 1}, 0));
        library.accept(new DataItem(5, new byte[] {1, 2}, 0));
        // Only the third field differs from the previous unit (26 against 0); the expected PCM
        // still joins the two units' samples in order.
        library.accept(new DataItem(5, new byte[] {3, 4}, 26));
        // A null item is sent last; the wait below then polls the thread's finished flag.
        library.accept(null);
        AudioDecoderThread thread = controller.get().audioDecoder;
        Wait.until(() -> thread.finished);
        // Destroying the service and joining the thread means no decoder work is still running
        // when the captured buffers are read.
        controller.destroy();
        thread.join();

        assertTrue(early.released);
        // Each input byte becomes two output bytes, so {1,2} and {3,4} give 1,1,2,2,3,3,4,4.
        // Nothing comes from the early item or the config item.
        assertArrayEquals(new byte[] {1, 1, 2, 2, 3, 3, 4, 4}, pcm.toByteArray());
        assertEquals(44100, formats.get(0).getSampleRate());
        assertEquals(2, formats.get(0).getChannelCount());
    }
}
