package com.chinaums.umsswipe.readers;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test-side stand-in for the phone's audio output (Robolectric shadow). Robolectric's AudioTrack
 * shadow hands byte writes to its data listeners but drops short writes; this passes 16-bit writes
 * on to the same listeners as little-endian bytes, so a reader on the jack hears them too.
 */
@Implements(AudioTrack.class)
public class ShadowJackAudioTrack extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
            boolean isBlocking) {
        byte[] bytes = new byte[sizeInShorts * 2];
        for (int i = 0; i < sizeInShorts; i++) {
            bytes[2 * i] = (byte) audioData[offsetInShorts + i];
            bytes[2 * i + 1] = (byte) (audioData[offsetInShorts + i] >> 8);
        }
        int written = native_write_byte(bytes, 0, bytes.length, format, isBlocking);
        return written < 0 ? written : written / 2;
    }
}
