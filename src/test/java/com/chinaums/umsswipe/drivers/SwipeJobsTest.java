/*
 * Runs each library job through a driver with the reader attached: card reads on the four drivers,
 * damaged and short frames on TordeRel, plug detection, volume handling, authentication, answers
 * that need no device, reset, and the fallback driver. TordeRel frames are turned into audio by
 * the driver's own AudioTransmitter and played into the jack.
 */
package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;

import com.bbpos.cswiper.CSwiperController;
import com.chinaums.umsswipe.readers.AudioJack;
import com.chinaums.umsswipe.readers.CardReader;
import com.torderel.sdk.ums.pack.io.AudioTransmitter;

import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * One test a job of the library, each through a driver and the reader stand-in on its transport.
 */
public class SwipeJobsTest extends ReaderTest {

    /**
     * Shared by the four card-read tests: the plugged reader is swiped and its decoded data is
     * compared with what the reader holds.
     */
    private void checkCardOn(int driver) {
        plugIn(driver).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("waitingForCard");
        String result = events.await("checkCard ");
        Map<String, String> expected = new TreeMap<>();
        // The masked PAN keeps the first six and last four digits of the track's account number.
        expected.put("maskedPAN", "622260******1234");
        expected.put("deviceId", DEVICE_ID);
        // The expected authData is worked out by the reader from the auth random's bytes 01 to 08.
        expected.put("authData", CardReader.toHex(reader.authData(new byte[] {1, 2, 3, 4, 5, 6, 7, 8})));
        // The encrypted track is copied out of the result because it cannot be predicted here; it
        // is checked below by its length and by decrypting it.
        String enc = result.replaceAll(".*encTrack2RSA=([0-9a-f]*).*", "$1");
        expected.put("encTrack2RSA", enc);
        assertEquals("checkCard OLD_DEVICE " + expected, result);
        // 256 hex characters make a 128-byte block.
        assertEquals(256, enc.length());
        // The decrypted text is the track random, a space, then the order id followed by track 2.
        assertEquals(TRACK_RANDOM + " " + ORDER_ID + TRACK2, reader.decryptTrack(enc));
    }

    @Test
    public void checkCardOnTordeRel() {
        checkCardOn(UmsSwipeDriverFactory.tordeRel);
    }

    /** A frame spoiled on the line (wrong checksum) ahead of the reply is dropped; the reply still reads at once. */
    @Test
    public void spoiledFrameBeforeTheReplyOnTordeRel() {
        plugIn(UmsSwipeDriverFactory.tordeRel).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("waitingForCard");
        // Plays one damaged frame; the per-test comment says its checksum is wrong.
        jack.play(tordeRelSamples(0x02, 0, 0, 5, 0xE1, 0x02, 0, 0, 0, 0x00, 0x40));
        assertTrue(events.await("checkCard ").startsWith("checkCard OLD_DEVICE {authData="));
        // Only waitingForCard and the card result are recorded, so the damaged frame raised no
        // event.
        assertEquals(2, events.all().size());
    }

    /** A reply shorter than its length says (0x85 data bytes declared, 5 sent) is an error, not card data. */
    @Test
    public void shortReplyOnTordeRel() {
        plugIn(UmsSwipeDriverFactory.tordeRel).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("waitingForCard");
        // The length byte promises more data than the frame carries, which is reported as an
        // error.
        jack.play(tordeRelSamples(0x02, 0, 0, 10, 0xE1, 0x02, 0, 0, 0x85, 1, 2, 3, 4, 5, 0x6D, 0x40));
        assertEquals("error UNKNOWN 设备低电，或者插入的不是非盒子", events.await("error"));
    }

    /** What the TordeRel reader plays for these frame bytes, made by the driver's own transmitter. */
    private static short[] tordeRelSamples(int... bytes) {
        // sendData takes shorts, so the frame bytes are copied across one by one.
        short[] frame = new short[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (short) bytes[i];
        }
        // A fixed 100000-sample buffer; a longer frame would make put throw
        // BufferOverflowException.
        final ShortBuffer samples = ShortBuffer.allocate(100000);
        AudioTransmitter transmitter = new AudioTransmitter();
        // The transmitter's own track is released and replaced by one whose write keeps the
        // samples instead of playing them.
        transmitter.audioTrack.release();
        transmitter.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM) {
            @Override
            public int write(short[] data, int offset, int count) {
                samples.put(data, offset, count);
                return count;
            }
        };
        transmitter.sendData(frame, 110);
        transmitter.release();
        // Only the samples actually written are kept, up to the buffer's position.
        return Arrays.copyOf(samples.array(), samples.position());
    }

    @Test
    public void checkCardOnWelbera() {
        checkCardOn(UmsSwipeDriverFactory.Welbera);
    }

    @Test
    public void checkCardOnNewLand() {
        checkCardOn(UmsSwipeDriverFactory.NewLand);
    }

    @Test
    public void checkCardOnBbpos() {
        checkCardOn(UmsSwipeDriverFactory.GJack);
    }

    /** Plugging and unplugging are told while the audio runs; a reader out of the jack gives no card. */
    private void plugDetection(int driver) {
        // Audio is started with no reader attached, so the driver first sees no device.
        driver(driver).startAudio();
        assertFalse(swiper.isDevicePresent());
        jack = AudioJack.plug(context, driver, reader);
        events.await("plugged");
        assertTrue(swiper.isDevicePresent());
        jack.unplug();
        events.await("unplugged");
        assertFalse(swiper.isDevicePresent());
        swiper.checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("noDevice");
        // Once the audio has stopped, plugging the reader back in is not noticed: presence stays
        // false and no new event is recorded.
        swiper.stopAudio();
        jack.setPlugged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(swiper.isDevicePresent());
        assertEquals(List.of("plugged", "unplugged", "noDevice"), events.all());
    }

    @Test
    public void plugDetectionOnBbpos() {
        plugDetection(UmsSwipeDriverFactory.GJack);
    }

    @Test
    public void plugDetectionOnWelbera() {
        plugDetection(UmsSwipeDriverFactory.Welbera);
    }

    /** The music volume is at its maximum while the reader is open, and back at the user's level after. */
    @Test
    public void checkDevice() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The music volume is set to 5 first, so both the rise to the maximum and the return
        // afterwards can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        plugIn(UmsSwipeDriverFactory.tordeRel).checkDevice();
        assertEquals("checkDevice true", events.await("checkDevice"));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swiper.stopAudio();
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void authenticateDevice() {
        plugIn(UmsSwipeDriverFactory.NewLand).authenticateDevice("a0a1a2a3a4a5a6a7");
        // The bytes the hex string "a0a1a2a3a4a5a6a7" stands for, which the reader uses to compute
        // its answer.
        byte[] random = {(byte) 0xa0, (byte) 0xa1, (byte) 0xa2, (byte) 0xa3, (byte) 0xa4, (byte) 0xa5, (byte) 0xa6, (byte) 0xa7};
        assertEquals("auth " + CardReader.toHex(reader.authData(random)) + " " + DEVICE_ID, events.await("auth"));
    }

    @Test
    public void answersWithoutTheDevice() {
        plugIn(UmsSwipeDriverFactory.GJack);
        // These calls answer without touching the reader: PIN requests are unsupported, the device
        // info only flags an old device, and the KSN is empty.
        assertEquals("UmsBoxDrvWrapper 1.0.0", swiper.getApiVersion());
        swiper.requestPIN();
        swiper.getDeviceInfo();
        swiper.getKsn();
        assertEquals(List.of("pin UNSUPPORTED null null", "deviceInfo {isOldDevice=true}", "ksn {}"), events.all());
    }

    @Test
    public void resetClosesTheDevice() {
        plugIn(UmsSwipeDriverFactory.GJack).authenticateDevice(AUTH_RANDOM);
        events.await("auth");
        // Authenticating creates the CSwiperController instance, and resetUMSSwipe clears it.
        assertNotNull(CSwiperController.getInstance());
        swiper.resetUMSSwipe();
        assertNull(CSwiperController.getInstance());
    }

    @Test
    public void driverNumbers() {
        // Driver numbers 4 and -1 both give the dummy driver.
        assertEquals("Dummy driver", UmsSwipeDriverFactory.newDriverInstance(4, context).getApiVersion());
        assertEquals("Dummy driver", UmsSwipeDriverFactory.newDriverInstance(-1, context).getApiVersion());
    }
}
