package com.chinaums.umsswipe.readers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioRecord;

import com.bbpos.cswiper.CSwiperController;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;
import com.newland.mobjack.inner.NewLandReader;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test-side stand-in for the phone's headset jack with a card reader in it (hardware). Plugging
 * sets AudioManager's wired-headset flag and sends the sticky ACTION_HEADSET_PLUG broadcast. The
 * reader hears the phone through Robolectric's AudioTrack shadow and plays its answers on the
 * microphone line, which feeds Robolectric's AudioRecord shadow: silence paced in real time when
 * the reader says nothing. Each driver gets the reader on its own transport: TordeRel and NewLand
 * as audio, Welbera at its native modem (ShadowAudioComm), BBPOS in its SDK (CSwiperController).
 */
public class AudioJack {

    /** Recorders of a closed jack read a dead line, so their threads end and take no samples. */
    private static final Set<AudioRecord> retired = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<AudioRecord, Boolean>()));

    private final Context context;
    private final Set<AudioRecord> served = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<AudioRecord, Boolean>()));
    private final ArrayDeque<short[]> line = new ArrayDeque<>();
    private short[] playing;
    private int playingAt;
    private ShadowAudioTrack.OnAudioDataWrittenListener ear;

    private AudioJack(Context context) {
        this.context = context;
    }

    /** Puts the reader on the jack the way the given driver reaches it, and plugs it in. */
    public static AudioJack plug(Context context, int driver, CardReader reader) {
        AudioJack jack = new AudioJack(context);
        ShadowAudioRecord.setSourceProvider(jack::source);
        if (driver == UmsSwipeDriverFactory.tordeRel) {
            jack.ear = new TordeRelReader(jack, reader);
        } else if (driver == UmsSwipeDriverFactory.NewLand) {
            jack.ear = new NewLandReader(jack, reader);
        } else if (driver == UmsSwipeDriverFactory.Welbera) {
            ShadowAudioComm.reader = reader;
        } else if (driver == UmsSwipeDriverFactory.GJack) {
            CSwiperController.reader = reader::exchange;
        }
        if (jack.ear != null) {
            ShadowAudioTrack.addAudioDataListener(jack.ear);
        }
        jack.setPlugged(true);
        return jack;
    }

    public void unplug() {
        setPlugged(false);
    }

    /** Unplugs and takes the reader away from every transport. */
    public void close() {
        unplug();
        if (ear != null) {
            ShadowAudioTrack.removeAudioDataListener(ear);
        }
        ShadowAudioComm.reader = null;
        CSwiperController.reader = null;
        synchronized (served) {
            retired.addAll(served);
        }
        // Waits until every recorder still open has read the dead line once.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            boolean open = false;
            synchronized (served) {
                for (AudioRecord record : served) {
                    open |= record.getState() == AudioRecord.STATE_INITIALIZED;
                }
            }
            if (!open) {
                break;
            }
            sleep(20);
        }
    }

    /** The reader plays samples (44.1 kHz mono 16-bit) on the microphone line. */
    public void play(short[] samples) {
        synchronized (line) {
            line.add(samples);
        }
    }

    private void setPlugged(boolean plugged) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(plugged);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", plugged ? 1 : 0).putExtra("microphone", 1).putExtra("name", "reader"));
    }

    private ShadowAudioRecord.AudioRecordSource source(final AudioRecord record) {
        if (retired.contains(record)) {
            served.remove(record);
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                    return AudioRecord.ERROR_DEAD_OBJECT;
                }
            };
        }
        served.add(record);
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
                return read(data, offset, size);
            }
        };
    }

    /** Whatever the reader plays comes at once; silence comes in real time. */
    private int read(short[] data, int offset, int size) {
        int n = 0;
        synchronized (line) {
            while (n < size) {
                if (playing == null || playingAt == playing.length) {
                    playing = line.poll();
                    playingAt = 0;
                    if (playing == null) {
                        break;
                    }
                }
                int count = Math.min(size - n, playing.length - playingAt);
                System.arraycopy(playing, playingAt, data, offset + n, count);
                n += count;
                playingAt += count;
            }
        }
        for (int i = n; i < size; i++) {
            data[offset + i] = 0;
        }
        if (n == 0) {
            sleep(size * 1000L / 44100);
        }
        return size;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
