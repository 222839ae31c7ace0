package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.chinaums.umsswipe.readers.AudioJack;
import com.chinaums.umsswipe.readers.CardReader;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test-side stand-in for the NewLand reader's audio modem (hardware). It hears the phone's 8-bit
 * stereo writes: the first packet of each, 16 one-symbols, then per Manchester byte a 0 start
 * symbol, 8 bits LSB first, parity and 6 stop symbols, 5 stereo frames a symbol, carries the frame
 * A5 SEQ LEN(2) APDU CRC8 5A. It answers the KSN request D0 3D with its KSN (the device id) and
 * UMS requests with the card reader's reply, played as the downlink the driver decodes: a preamble
 * of 5-sample half-waves, then Manchester bits (1 falling, 0 rising), each byte MSB first with
 * even parity.
 */
public class NewLandReader implements ShadowAudioTrack.OnAudioDataWrittenListener {

    private static final int SYMBOL = 5;
    private static final int HALF = 5;
    private static final short LEVEL = 12000;

    private final AudioJack jack;
    private final CardReader reader;
    private byte[] lastRequest;
    private byte[] lastReply;

    public NewLandReader(AudioJack jack, CardReader reader) {
        this.jack = jack;
        this.reader = reader;
    }

    @Override
    public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        if (format.getEncoding() != AudioFormat.ENCODING_PCM_8BIT) {
            return;
        }
        final byte[] frame = hear(data);
        if (frame == null) {
            return;
        }
        final byte seq = frame[1];
        final byte[] request = Arrays.copyOfRange(frame, 4, frame.length - 2);
        new Thread("NewLand reader") {
            @Override
            public void run() {
                AudioJack.sleep(100);
                byte[] reply = answer(Arrays.copyOfRange(frame, 1, frame.length - 2), request);
                if (reply != null) {
                    jack.play(synthesize(seq, reply));
                }
            }
        }.start();
    }

    /** A request sent again under the same sequence number gets the same answer again. */
    private synchronized byte[] answer(byte[] seqAndRequest, byte[] request) {
        if (!Arrays.equals(seqAndRequest, lastRequest)) {
            lastRequest = seqAndRequest;
            if (request[0] == (byte) 0xD0 && request[1] == 0x3D) {
                lastReply = ksnReply(reader.deviceId());
            } else if (request[0] == (byte) 0xD0) {
                lastReply = null;
            } else {
                lastReply = reader.exchange(request);
            }
        }
        return lastReply;
    }

    private static boolean high(byte[] data, int stereoFrame) {
        return (data[2 * stereoFrame] & 0xff) >= 128;
    }

    /** The frame of the first packet in a write, or null. */
    static byte[] hear(byte[] data) {
        int frames = data.length / 2;
        int run = 0;
        int start = -1;
        for (int f = 0; f < frames && start < 0; f++) {
            if (high(data, f)) {
                run++;
            } else {
                if (run >= 16 * SYMBOL - 2) {
                    start = f;
                }
                run = 0;
            }
        }
        if (start < 0) {
            return null;
        }
        ByteArrayOutputStream manchester = new ByteArrayOutputStream();
        int needed = 5 + 2 * 4;
        for (int k = 0; manchester.size() < needed; k++) {
            int at = start + k * 16 * SYMBOL + SYMBOL / 2;
            if (at + 16 * SYMBOL > frames || high(data, at)) {
                return null;
            }
            int value = 0;
            for (int j = 0; j < 8; j++) {
                value |= (high(data, at + (j + 1) * SYMBOL) ? 1 : 0) << j;
            }
            manchester.write(value);
            byte[] m = manchester.toByteArray();
            if (m.length == 5 + 2 * 4) {
                byte[] head = unManchester(m);
                needed = 5 + 2 * ((((head[2] & 0xff) << 8) | (head[3] & 0xff)) + 6);
            }
        }
        byte[] frame = unManchester(manchester.toByteArray());
        int n = frame.length;
        if (frame[0] != (byte) 0xA5 || frame[n - 1] != 0x5A || Crc8.crc8(frame, 1, n - 2) != frame[n - 2]) {
            return null;
        }
        return frame;
    }

    /** Each bit of the frame was sent as the pair 10 (1) or 01 (0), behind 5 prefix bytes. */
    private static byte[] unManchester(byte[] m) {
        byte[] frame = new byte[(m.length - 5) / 2];
        for (int i = 0; i < frame.length; i++) {
            int v = 0;
            for (int half = 0; half < 2; half++) {
                int b = m[5 + 2 * i + half] & 0xff;
                v = (v << 4) | ((b >> 7 & 1) << 3) | ((b >> 5 & 1) << 2) | ((b >> 3 & 1) << 1) | (b >> 1 & 1);
            }
            frame[i] = (byte) v;
        }
        return frame;
    }

    static short[] synthesize(byte seq, byte[] apdu) {
        byte[] frame = new byte[apdu.length + 6];
        frame[0] = (byte) 0xA5;
        frame[1] = seq;
        frame[2] = (byte) (apdu.length >> 8);
        frame[3] = (byte) apdu.length;
        System.arraycopy(apdu, 0, frame, 4, apdu.length);
        frame[frame.length - 2] = Crc8.crc8(frame, 1, frame.length - 2);
        frame[frame.length - 1] = 0x5A;

        int preamble = 60;
        int bits = frame.length * 9 + 8;
        short[] samples = new short[200 + preamble * HALF + bits * 2 * HALF + 600];
        int at = 200;
        for (int i = 0; i < preamble; i++) {
            at = fill(samples, at, i % 2 == 0 ? -LEVEL : LEVEL);
        }
        for (byte b : frame) {
            for (int k = 7; k >= 0; k--) {
                at = bit(samples, at, b >> k & 1);
            }
            at = bit(samples, at, Integer.bitCount(b & 0xff) % 2);
        }
        for (int i = 0; i < 8; i++) {
            at = bit(samples, at, 0);
        }
        return samples;
    }

    private static int bit(short[] samples, int at, int bit) {
        at = fill(samples, at, bit == 1 ? LEVEL : -LEVEL);
        return fill(samples, at, bit == 1 ? -LEVEL : LEVEL);
    }

    private static int fill(short[] samples, int at, int level) {
        for (int i = 0; i < HALF; i++) {
            samples[at++] = (short) level;
        }
        return at;
    }

    /** The reader's answer to D0 3D: D0 3A with its firmware version and its KSN (the device id). */
    private static byte[] ksnReply(String deviceId) {
        byte[] reply = new byte[15];
        reply[0] = (byte) 0xD0;
        reply[1] = 0x3A;
        reply[4] = 10;
        System.arraycopy("V102".getBytes(), 0, reply, 5, 4);
        for (int i = 0; i < 6; i++) {
            reply[9 + i] = (byte) Integer.parseInt(deviceId.substring(2 * i, 2 * i + 2), 16);
        }
        return reply;
    }
}
