/*
 * Base class for the swipe-driver tests. It builds a driver from UmsSwipeDriverFactory with an
 * Events recorder as its delegate and, through plugIn, a CardReader attached by AudioJack.
 * Robolectric runs with the audio shadows and with the named package instrumented. release stops
 * the driver's audio and closes the jack after every test.
 */
package com.chinaums.umsswipe.drivers;

import android.app.Application;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.readers.AudioJack;
import com.chinaums.umsswipe.readers.CardReader;
import com.chinaums.umsswipe.readers.ShadowAudioComm;
import com.chinaums.umsswipe.readers.ShadowJackAudioTrack;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A driver with the reader stand-in on its transport; the driver and the reader are released
 * after each test so that no old thread reads the next test's samples.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.welbera.audio", shadows = {ShadowJackAudioTrack.class, ShadowAudioComm.class})
public abstract class ReaderTest {

    // Card data and arguments of the lengths the driver accepts: a 12-character order id, a
    // 12-character track random and a 16-character auth random.
    static final String TRACK2 = "6222601234567891234=25121010000000000";
    static final String DEVICE_ID = "123456789012";
    static final String ORDER_ID = "000000000001";
    static final String TRACK_RANDOM = "a1a2a3a4a5a6";
    static final String AUTH_RANDOM = "0102030405060708";

    final Application context = RuntimeEnvironment.getApplication();
    // A new reader and recorder come with each test instance, so events and queued statuses never
    // carry over between tests.
    final CardReader reader = new CardReader(DEVICE_ID, TRACK2);
    final Events events = new Events();
    UMSSwipeBasic swiper;
    AudioJack jack;

    // The jack is attached before the driver is made, so the reader is already present when the
    // driver starts.
    UMSSwipeBasic plugIn(int driver) {
        jack = AudioJack.plug(context, driver, reader);
        return driver(driver);
    }

    UMSSwipeBasic driver(int driver) {
        swiper = UmsSwipeDriverFactory.newDriverInstance(driver, context);
        // The delegate is set before the driver is returned, so events from the caller's first
        // call are recorded.
        swiper.setUMSSwipeDelegate(events);
        return swiper;
    }

    @After
    public void release() {
        // Both checks are needed because a test may stop before driver() or plugIn() has run; the
        // driver's audio is stopped first and the jack closed after it.
        if (swiper != null) {
            swiper.stopAudio();
        }
        if (jack != null) {
            jack.close();
        }
    }
}
