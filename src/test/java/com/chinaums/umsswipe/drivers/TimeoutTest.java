package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

/**
 * A reader that never answers.
 */
public class TimeoutTest extends ReaderTest {

    @Test
    public void silentReaderFailsCheckDeviceAfterTheResends() {
        reader.silent = true;
        plugIn(UmsSwipeDriverFactory.tordeRel).checkDevice();
        assertEquals("checkDevice false", events.await("checkDevice"));
    }

    /** On the models read by waveform, the silent line does not hold the decoding thread in a loop. */
    @Test
    public void silentReaderOnWaveformModelLeavesTheDecoderIdle() throws InterruptedException {
        // The decoding path is picked by device model, and this model is read by waveform.
        ShadowBuild.setModel("GT-I9300");
        reader.silent = true;
        plugIn(UmsSwipeDriverFactory.tordeRel).checkDevice();
        jack.play(new short[44100 * 15]); // 15 s of silence at once, past the decoder's lead-in
        assertEquals("checkDevice false", events.await("checkDevice"));
        int decoding = 0;
        for (int i = 0; i < 5; i++, Thread.sleep(20)) {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                decoding += Arrays.toString(stack).contains("decodeWaveform") ? 1 : 0;
            }
        }
        // There are five samples 20 ms apart. A thread looping on the silence would be caught in
        // all five, while at most two lets one that is just finishing pass.
        assertTrue(decoding <= 2);
    }

    @Test
    public void silentReaderGivesTimeoutError() {
        reader.silent = true;
        plugIn(UmsSwipeDriverFactory.GJack).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        assertEquals("error TIMEOUT 超时", events.await("error"));
    }
}
