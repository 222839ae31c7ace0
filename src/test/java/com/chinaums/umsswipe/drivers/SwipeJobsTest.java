package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.readers.AudioJack;
import com.chinaums.umsswipe.readers.CardReader;
import com.chinaums.umsswipe.readers.ShadowAudioComm;
import com.chinaums.umsswipe.readers.ShadowJackAudioTrack;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One test a job of the library, each through a driver and the reader stand-in on its transport.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.welbera.audio", shadows = {ShadowJackAudioTrack.class, ShadowAudioComm.class})
public class SwipeJobsTest {

    static final String TRACK2 = "6222601234567891234=25121010000000000";
    static final String DEVICE_ID = "123456789012";
    static final String ORDER_ID = "000000000001";
    static final String TRACK_RANDOM = "a1a2a3a4a5a6";
    static final String AUTH_RANDOM = "0102030405060708";

    private final Application context = RuntimeEnvironment.getApplication();
    private final CardReader reader = new CardReader(DEVICE_ID, TRACK2);
    private final Events events = new Events();
    private UMSSwipeBasic swiper;
    private AudioJack jack;

    private UMSSwipeBasic plugIn(int driver) {
        jack = AudioJack.plug(context, driver, reader);
        swiper = UmsSwipeDriverFactory.newDriverInstance(driver, context);
        swiper.setUMSSwipeDelegate(events);
        return swiper;
    }

    @After
    public void release() {
        if (swiper != null) {
            swiper.stopAudio();
        }
        if (jack != null) {
            jack.close();
        }
    }

    private void checkCardOn(int driver) {
        plugIn(driver).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("waitingForCard");
        String result = events.await("checkCard ");
        Map<String, String> expected = new TreeMap<>();
        expected.put("maskedPAN", "622260******1234");
        expected.put("deviceId", DEVICE_ID);
        expected.put("authData", CardReader.toHex(reader.authData(new byte[] {1, 2, 3, 4, 5, 6, 7, 8})));
        String enc = result.replaceAll(".*encTrack2RSA=([0-9a-f]*).*", "$1");
        expected.put("encTrack2RSA", enc);
        assertEquals("checkCard OLD_DEVICE " + expected, result);
        assertEquals(256, enc.length());
        assertEquals(TRACK_RANDOM + " " + ORDER_ID + TRACK2, reader.decryptTrack(enc));
    }

    @Test
    public void checkCardOnTordeRel() {
        checkCardOn(UmsSwipeDriverFactory.tordeRel);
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
}
