// Stand-in for an SNTP time server (RFC 4330) on this machine, for tests and the start command: answers with its own clock.
package portal;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class SntpResponder {
    private static final long OFFSET_1900 = 2208988800L;
    private final DatagramSocket socket;
    private final Thread thread;

    private SntpResponder() throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        thread = new Thread(this::serve, "sntp-responder");
        thread.setDaemon(true);
    }

    public static SntpResponder start() throws Exception {
        SntpResponder r = new SntpResponder();
        r.thread.start();
        return r;
    }

    public int port() { return socket.getLocalPort(); }

    public void stop() { socket.close(); }

    private void serve() {
        byte[] buf = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                long received = System.currentTimeMillis();
                // The asker's version, mode 4 (server), stratum 1, then the receive and transmit times.
                byte[] out = new byte[48];
                out[0] = (byte) (buf[0] & 0x38 | 4);
                out[1] = 1;
                put(out, 32, received);
                put(out, 40, System.currentTimeMillis());
                socket.send(new DatagramPacket(out, 48, in.getSocketAddress()));
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private static void put(byte[] b, int at, long millis) {
        long seconds = millis / 1000 + OFFSET_1900;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[at + i] = (byte) (seconds >> (24 - 8 * i));
            b[at + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
