package com.chinaums.umsswipe.readers;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.torderel.sdk.ums.pack.io.AudioTransmitter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test-side stand-in for the TordeRel reader's audio modem (hardware). It hears the phone's 16-bit
 * writes, reads the line code (20 samples a bit: a mid-bit transition is a 1, a flat level a 0;
 * each byte a 0 start bit, 8 bits LSB first and a parity bit) and the frame
 * (02 SEQ LEN(2) APDU XOR 40), asks the card reader for the answer and plays it back encoded by the
 * driver's own AudioTransmitter.
 */
class TordeRelReader implements ShadowAudioTrack.OnAudioDataWrittenListener {

    private final AudioJack jack;
    private final CardReader reader;
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private int bits = -1;
    private int value;
    private byte[] request;
    private int onesAfter;
    private byte[] lastRequest;
    private byte[] lastReply;

    TordeRelReader(AudioJack jack, CardReader reader) {
        this.jack = jack;
        this.reader = reader;
    }

    @Override
    public synchronized void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
        if (format.getEncoding() != AudioFormat.ENCODING_PCM_16BIT || track instanceof Recorder) {
            return;
        }
        for (int at = 0; at + 40 <= data.length; at += 40) {
            boolean flat = data[at] == data[at + 38] && data[at + 1] == data[at + 39];
            onBit(flat ? 0 : 1);
        }
    }

    private void onBit(int bit) {
        // The phone's transmission ends 11 stop and 22 trailer ones after the frame; the reader
        // answers after that.
        if (request != null && bit == 1 && ++onesAfter == 33) {
            answer(request);
            request = null;
        }
        if (bits < 0) {
            if (bit == 0) {
                bits = 0;
                value = 0;
            }
        } else if (bits < 8) {
            value |= bit << bits++;
        } else {
            bits = -1;
            if (Integer.bitCount(value) % 2 == bit) {
                onByte(value);
            }
        }
    }

    private void onByte(int b) {
        if (frame.size() == 0 && b != 0x02) {
            return;
        }
        frame.write(b);
        byte[] f = frame.toByteArray();
        if (f.length < 4 || f.length < ((f[2] & 0xff) << 8 | (f[3] & 0xff)) + 6) {
            return;
        }
        frame.reset();
        request = Arrays.copyOfRange(f, 1, f.length - 2);
        onesAfter = 0;
    }

    /** The request with its sequence byte in front. */
    private void answer(final byte[] seqAndRequest) {
        new Thread("TordeRel reader") {
            @Override
            public void run() {
                AudioJack.sleep(300);
                byte[] reply = reply(seqAndRequest);
                if (reply != null) {
                    jack.play(encode(seqAndRequest[0], reply));
                }
            }
        }.start();
    }

    /** A request sent again under the same sequence number gets the same answer again. */
    private synchronized byte[] reply(byte[] seqAndRequest) {
        if (!Arrays.equals(seqAndRequest, lastRequest)) {
            lastRequest = seqAndRequest;
            lastReply = reader.exchange(Arrays.copyOfRange(seqAndRequest, 3, seqAndRequest.length));
        }
        return lastReply;
    }

    private static short[] encode(byte seq, byte[] apdu) {
        short[] frame = new short[apdu.length + 6];
        frame[0] = 0x02;
        frame[1] = seq;
        frame[2] = (short) ((apdu.length >> 8) & 0xff);
        frame[3] = (short) (apdu.length & 0xff);
        int xor = frame[2] ^ frame[3];
        for (int i = 0; i < apdu.length; i++) {
            frame[4 + i] = (short) (apdu[i] & 0xff);
            xor ^= frame[4 + i];
        }
        frame[apdu.length + 4] = (short) xor;
        frame[apdu.length + 5] = 0x40;
        AudioTransmitter transmitter = new AudioTransmitter();
        transmitter.audioTrack.release();
        Recorder recorder = new Recorder();
        transmitter.audioTrack = recorder;
        transmitter.sendData(frame, 110);
        recorder.release();
        return recorder.samples();
    }

    /** The reader's own output: keeps what its transmitter writes. */
    private static class Recorder extends AudioTrack {
        private short[] samples = new short[0];
        private int size;

        Recorder() {
            super(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    4096, AudioTrack.MODE_STREAM);
        }

        /**
         * Unlike AudioTrack, which queues samples for playback, this write only appends them to a
         * growing buffer, never blocks, and always reports all count shorts as written.
         */
        @Override
        public int write(short[] data, int offset, int count) {
            if (size + count > samples.length) {
                samples = Arrays.copyOf(samples, Math.max(2 * samples.length, size + count));
            }
            System.arraycopy(data, offset, samples, size, count);
            size += count;
            return count;
        }

        short[] samples() {
            return Arrays.copyOf(samples, size);
        }
    }
}
