package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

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

    @Test
    public void silentReaderGivesTimeoutError() {
        reader.silent = true;
        plugIn(UmsSwipeDriverFactory.GJack).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        assertEquals("error TIMEOUT 超时", events.await("error"));
    }
}
