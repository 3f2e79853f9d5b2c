/*
 * Gets the current time from an SNTP server. getDate starts a new thread that runs requestTime
 * against the server read from ESConfiguration, then posts the result or any exception to the main
 * thread. requestTime sends one 48-byte client packet over UDP, validates the reply and shifts the
 * local clock by the computed offset, using writeTimestamp and readTimestamp to convert between
 * epoch milliseconds and NTP's 32-bit seconds plus 32-bit fraction.
 */
package cz.solledor.mobile.sysdo.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimeZone;

/**
 * One SNTP (RFC 4330) query on a worker thread; the listener is called on the main thread.
 */
public class SNTPClient {
    private static final String DEFAULT_SERVER = "pool.ntp.org:123";
    private static final int TIMEOUT = 5000;
    private static final int PACKET_SIZE = 48;
    // Seconds from 1900-01-01 (NTP era 0) to 1970-01-01.
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    public interface Listener {
        void onTimeReceived(long time);

        void onError(Exception ex);
    }

    /**
     * Gives the server's current time as epoch milliseconds (UTC); the zone does not shift it.
     */
    public static void getDate(TimeZone timeZone, Listener listener) {
        // Bound to the main looper before the thread starts, so both listener calls run on the
        // main thread whichever thread calls getDate.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                long time = requestTime(ESConfiguration.getString(ESConfiguration.SNTP_SERVER, DEFAULT_SERVER));
                handler.post(() -> listener.onTimeReceived(time));
            } catch (Exception e) {
                handler.post(() -> listener.onError(e));
            }
        }).start();
    }

    private static long requestTime(String server) throws IOException {
        // Splits at the last colon: "pool.ntp.org:123" gives host "pool.ntp.org" and port 123; a
        // value with no colon uses port 123, and a non-numeric port throws, which reaches onError.
        int colon = server.lastIndexOf(':');
        String host = colon < 0 ? server : server.substring(0, colon);
        int port = colon < 0 ? 123 : Integer.parseInt(server.substring(colon + 1));

        try (DatagramSocket socket = new DatagramSocket()) {
            // After 5000 ms without a reply, receive throws instead of blocking the worker thread.
            socket.setSoTimeout(TIMEOUT);
            byte[] buffer = new byte[PACKET_SIZE];
            // LI 0, version 4, mode 3 (client).
            buffer[0] = 0x23;
            long originateTime = System.currentTimeMillis();
            writeTimestamp(buffer, 40, originateTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), port));

            DatagramPacket response = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            byte[] data = response.getData();

            int mode = data[0] & 0x7;
            int stratum = data[1] & 0xff;
            long transmitTime = readTimestamp(data, 40);
            if (response.getLength() < PACKET_SIZE || mode != 4 || stratum == 0 || stratum > 15 || transmitTime == 0) {
                throw new IOException("Invalid SNTP response");
            }
            long receiveTime = readTimestamp(data, 32);
            // Offset = ((T2 - T1) + (T3 - T4)) / 2; e.g. T1 = 1000, T2 = 1600, T3 = 1610, T4 =
            // 1030 gives 590, so the result is 1620, the server's send time plus half the 20 ms
            // round trip.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            return responseTime + clockOffset;
        }
    }

    /**
     * Reads big-endian seconds and fraction; the fraction is scaled by 1000 / 2^32, so 0x80000000
     * adds 500 ms. An all-zero timestamp returns 0.
     */
    private static long readTimestamp(byte[] data, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[offset + i] & 0xff);
            fraction = (fraction << 8) | (data[offset + 4 + i] & 0xff);
        }
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    /**
     * Writes big-endian from the last byte back: 1500 ms gives seconds 1 + OFFSET_1900_TO_1970 and
     * fraction 500 * 2^32 / 1000 = 0x80000000.
     */
    private static void writeTimestamp(byte[] data, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            data[offset + i] = (byte) seconds;
            data[offset + 4 + i] = (byte) fraction;
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
