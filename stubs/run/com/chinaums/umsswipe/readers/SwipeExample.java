package com.chinaums.umsswipe.readers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;

import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's example caller, run under Robolectric with the reader stand-in in the jack:
 * {@code mvn -B test -Dtest=SwipeExample -Dswipe.driver=0} (driver 0 to 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.welbera.audio", shadows = {ShadowJackAudioTrack.class, ShadowAudioComm.class})
public class SwipeExample {

    @Test
    public void swipeACard() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        int driver = Integer.getInteger("swipe.driver", UmsSwipeDriverFactory.tordeRel);
        AudioJack jack = AudioJack.plug(context, driver,
                new CardReader("123456789012", "6222601234567891234=25121010000000000"));

        final CountDownLatch done = new CountDownLatch(1);
        UMSSwipeBasic swiper = UmsSwipeDriverFactory.newDriverInstance(driver, context);
        swiper.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
            @Override
            public void onWaitingForCard() {
                System.out.println("Please swipe the card");
            }

            @Override
            public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data) {
                System.out.println(result + " " + data);
                done.countDown();
            }

            @Override
            public void onError(UMSSwipeBasic.ErrorCode code, String message) {
                System.out.println(code + " " + message);
                done.countDown();
            }
        });
        swiper.checkCard("000000000001", "a1a2a3a4a5a6", "0102030405060708");

        // The answers are posted to the main looper: run it until the result comes.
        for (int i = 0; i < 3000 && !done.await(20, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (done.getCount() > 0) {
            System.out.println("No answer from the reader");
        }
        swiper.stopAudio();
        jack.close();
    }
}
