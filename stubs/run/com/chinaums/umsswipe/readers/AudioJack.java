package com.chinaums.umsswipe.readers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.bbpos.cswiper.CSwiperController;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;
import com.newland.mobjack.inner.NewLandReader;

import java.util.ArrayDeque;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test-side stand-in for the phone's headset jack with a card reader in it (hardware). Plugging
 * sets AudioManager's wired-headset flag and sends the sticky ACTION_HEADSET_PLUG broadcast. The
 * reader hears the phone through Robolectric's AudioTrack shadow and plays its answers on the
 * microphone line, which feeds Robolectric's AudioRecord shadow; the line is silent, in real time,
 * when the reader says nothing and once the jack is closed. Each driver gets the reader on its own
 * transport: TordeRel and NewLand as audio, Welbera at its native modem (ShadowAudioComm), BBPOS
 * in its SDK (CSwiperController); a reader out of the jack answers nothing.
 */
public class AudioJack {

    /** The microphone line: what the reader in the current jack plays, else silence. */
    private static final ShadowAudioRecord.AudioRecordSource LINE = new ShadowAudioRecord.AudioRecordSource() {
        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            AudioJack jack = current;
            // isBlocking is ignored here: a read with nothing queued still sleeps for the length
            // of its samples. Android's AudioRecord instead returns at once from a non-blocking
            // read.
            return jack != null ? jack.read(data, offset, size) : silence(data, offset, 0, size);
        }
    };

    private static volatile AudioJack current;

    private final Context context;
    private int driver;
    private CardReader reader;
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
        current = jack;
        jack.driver = driver;
        jack.reader = reader;
        ShadowAudioRecord.setSource(LINE);
        if (driver == UmsSwipeDriverFactory.tordeRel) {
            jack.ear = new TordeRelReader(jack, reader);
        } else if (driver == UmsSwipeDriverFactory.NewLand) {
            jack.ear = new NewLandReader(jack, reader);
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
        if (current == this) {
            current = null;
        }
    }

    /** The reader plays samples (44.1 kHz mono 16-bit) on the microphone line. */
    public void play(short[] samples) {
        synchronized (line) {
            line.add(samples);
        }
    }

    public void setPlugged(boolean plugged) {
        if (driver == UmsSwipeDriverFactory.Welbera) {
            ShadowAudioComm.reader = plugged ? reader : null;
        } else if (driver == UmsSwipeDriverFactory.GJack) {
            CSwiperController.reader = plugged ? reader::exchange : null;
        }
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(plugged);
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG)
                .putExtra("state", plugged ? 1 : 0).putExtra("microphone", 1).putExtra("name", "reader"));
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
        return silence(data, offset, n, size);
    }

    /** Fills the rest of a read with silence; a read of nothing but silence takes its real time. */
    private static int silence(short[] data, int offset, int from, int size) {
        for (int i = from; i < size; i++) {
            data[offset + i] = 0;
        }
        if (from == 0) {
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
