/*
 * Stand-in for the P2P proxy client, which can't be had here: it keeps the two transport flags
 * that the player service hands it and takes back the data items that the decoders release.
 * dataListener is the member through which the library hands a stream's data items to the
 * service; this stand-in produces no data itself: a try or a test plays the library's part.
 */
package p2pproxy;

import java.util.function.Consumer;

public class P2PSClient {
    /** One block of stream data; its type tells the kind of block (stream description, codec config, access unit). */
    public static class DataItem {
        public int type;
        public int size;
        public long pts;
        public byte[] data;
        public boolean released;

        public DataItem(int type, byte[] data, long pts) {
            this.type = type;
            this.data = data;
            this.size = data.length;
            this.pts = pts;
        }
    }

    public Consumer<DataItem> dataListener;
    public boolean allowP2P = true;
    public boolean allowRtmfpGet = true;
    public int releasedCount;

    public synchronized void releaseDataItem(DataItem item) {
        item.released = true;
        releasedCount++;
    }
}
