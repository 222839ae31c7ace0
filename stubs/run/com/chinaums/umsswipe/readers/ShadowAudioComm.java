package com.chinaums.umsswipe.readers;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-side stand-in for Welbera's native audio modem (libSYD_AudioComm.so, a vendor library) with
 * the reader behind it: a Robolectric shadow of AudioComm's native methods, used with
 * instrumentedPackages "com.welbera.audio". send() blocks for the exchange as the modem does and
 * returns 0 with the reader's reply ready for receive(), or -601 when no reply came in time. The
 * reader answers its own Open (B1 01) with its name and Close (B1 02); UMS requests go to the card
 * reader.
 */
@Implements(className = "com.welbera.audio.AudioComm", isInAndroidSdk = false)
public class ShadowAudioComm {

    public static volatile CardReader reader;

    private static final int TIMEOUT = -601;

    private byte[] reply;
    private volatile boolean stopped;

    @Implementation
    protected void setAudio(Object audioTrack, Object audioRecord) {
    }

    @Implementation
    protected void freeAudio() {
    }

    @Implementation
    protected void stop() {
        stopped = true;
    }

    @Implementation
    protected int send(byte[] data, int timeout_s) {
        CardReader device = reader;
        // Request and reply take some 400 ms on the line.
        AudioJack.sleep(400);
        reply = device == null ? null : answer(device, data);
        if (reply == null) {
            long end = System.currentTimeMillis() + timeout_s * 1000L;
            while (!stopped && System.currentTimeMillis() < end) {
                AudioJack.sleep(20);
            }
            return TIMEOUT;
        }
        return 0;
    }

    @Implementation
    protected byte[] receive() {
        return reply;
    }

    @Implementation
    protected static String GetVersion() {
        return "stand-in";
    }

    private static byte[] answer(CardReader device, byte[] request) {
        if (request[0] == (byte) 0xB1 && request[1] == 0x01) {
            byte[] name = ("welbera " + device.deviceId()).getBytes(StandardCharsets.US_ASCII);
            byte[] head = {(byte) 0xB1, 0x01, 0x00, 0x00, (byte) name.length};
            return device.silent ? null : CardReader.concat(head, name);
        }
        if (request[0] == (byte) 0xB1 && request[1] == 0x02) {
            return device.silent ? null : new byte[] {(byte) 0xB1, 0x02, 0x00, 0x00, 0x00};
        }
        return device.exchange(request);
    }
}
