/*
 * Stand-in for the P2P proxy library's activation helper, which can't be had here.
 * Only the member the project calls: the hardware address of a network interface.
 */
package p2pproxy;

import java.net.NetworkInterface;

public class P2PSActivate {
    /** The interface's hardware address as "aa:bb:cc:dd:ee:ff", or null when there is none. */
    public static String getMac(String iface) {
        try {
            NetworkInterface ni = NetworkInterface.getByName(iface);
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
