/*
 * Checks that authenticateDevice and checkCard report INPUT_INVALID through the delegate when an
 * argument is malformed. The driver is made without a reader plugged in, so the recorded errors
 * come from the argument checks alone.
 */
package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * The wrapper refuses bad arguments at once, before any device is opened.
 */
public class ArgumentChecksTest extends ReaderTest {

    @Test
    public void authenticateDeviceNeedsSixteenCharacterRandom() {
        // "123" is not the 16 characters the authentication random needs.
        driver(UmsSwipeDriverFactory.tordeRel).authenticateDevice("123");
        assertEquals(List.of("error INPUT_INVALID 认证随机数错误"), events.all());
    }

    @Test
    public void checkCardChecksOrderIdThenTrackRandomThenAuthRandom() {
        driver(UmsSwipeDriverFactory.tordeRel);
        // Each call reports only its first bad argument, checked in order: a 4-character order id,
        // a 4-character track random, an auth random of "1", and last a null order id.
        swiper.checkCard("0001", TRACK_RANDOM, "1");
        swiper.checkCard(ORDER_ID, "a1a2", "1");
        swiper.checkCard(ORDER_ID, TRACK_RANDOM, "1");
        swiper.checkCard(null, TRACK_RANDOM, AUTH_RANDOM);
        assertEquals(List.of("error INPUT_INVALID 流水号错误", "error INPUT_INVALID 磁道随机数错误",
                "error INPUT_INVALID 认证随机数错误", "error INPUT_INVALID 流水号错误"), events.all());
    }
}
