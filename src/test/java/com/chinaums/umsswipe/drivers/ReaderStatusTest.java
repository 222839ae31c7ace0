/*
 * Drives checkCard against reader statuses queued on the CardReader before plugging in, and
 * against a driver with no reader at all. The tests check which delegate events and errors each
 * case produces.
 */
package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

/**
 * What the wrapper makes of the reader's statuses, and of no reader at all.
 */
public class ReaderStatusTest extends ReaderTest {

    @Test
    public void swipeAgainStatusesRearmTheSwipe() {
        // Both queued statuses are answered in turn, and each one shows the swipe-again text and
        // then waits for a card again; after them the card is read normally and checkCard
        // OLD_DEVICE follows.
        reader.swipeStatuses.add((byte) 0x93);
        reader.swipeStatuses.add((byte) 0x65);
        plugIn(UmsSwipeDriverFactory.NewLand).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("checkCard OLD_DEVICE");
        List<String> all = events.all();
        assertEquals(List.of("waitingForCard", "display 请再刷一次！", "waitingForCard", "display 请再刷一次！",
                "waitingForCard"), all.subList(0, 5));
    }

    @Test
    public void otherStatusIsACommunicationError() {
        // A status other than the swipe-again ones ends the swipe with COMM_ERROR.
        reader.swipeStatuses.add((byte) 0x91);
        plugIn(UmsSwipeDriverFactory.GJack).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        assertEquals("error COMM_ERROR 读取设备信息失败", events.await("error"));
    }

    @Test
    public void noReaderPluggedIn() {
        // driver() opens no jack, so checkCard reports noDevice and checkDevice reports false, and
        // nothing else is recorded.
        driver(UmsSwipeDriverFactory.tordeRel).checkCard(ORDER_ID, TRACK_RANDOM, AUTH_RANDOM);
        events.await("noDevice");
        swiper.checkDevice();
        events.await("checkDevice");
        assertEquals(List.of("noDevice", "checkDevice false"), events.all());
    }
}
