/*
 * Records each delegate callback as one text line in a list, for example "error INPUT_INVALID …"
 * or "checkCard OLD_DEVICE {…}". await runs the main looper and polls that list until a line with
 * the given prefix shows up. add and all share one lock, so the test thread can read the list
 * while callbacks add to it.
 */
package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasic;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;

/**
 * Records the delegate calls as text ("name arg ..."), and waits for them while running the main
 * looper, where the wrapper posts them.
 */
class Events extends UMSSwipeDelegateAdaptor {

    private final List<String> events = new ArrayList<>();

    private synchronized void add(String event) {
        events.add(event);
    }

    /**
     * Returns a copy so a caller can loop over it while new events keep arriving.
     */
    synchronized List<String> all() {
        return new ArrayList<>(events);
    }

    /** Waits up to 60 s for an event starting with the prefix; returns it. */
    String await(String prefix) {
        // The 60 s limit gives slow audio decoding time before the test fails.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // Running the main looper delivers the callbacks the wrapper posted there; without it
            // no event would ever be added.
            shadowOf(Looper.getMainLooper()).idle();
            // The whole list is searched from the start, so awaiting a prefix a second time
            // returns the earlier event instead of waiting for a new one.
            for (String event : all()) {
                if (event.startsWith(prefix)) {
                    return event;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws, so the return below never runs; it is there only because the method must
        // return a value.
        fail("no " + prefix + " in " + all());
        return null;
    }

    @Override
    public void onReturnCheckDeviceResult(boolean isDeviceReady) {
        add("checkDevice " + isDeviceReady);
    }

    @Override
    public void onWaitingForCard() {
        add("waitingForCard");
    }

    @Override
    public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult checkCardResult,
            Hashtable<String, String> decodeData) {
        // The TreeMap sorts the decoded keys, so the text does not depend on the Hashtable's
        // iteration order.
        add("checkCard " + checkCardResult + " " + new TreeMap<>(decodeData));
    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
        add("deviceInfo " + deviceInfoData);
    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksnData) {
        add("ksn " + ksnData);
    }

    @Override
    public void onNoDeviceDetected() {
        add("noDevice");
    }

    @Override
    public void onDevicePlugged() {
        add("plugged");
    }

    @Override
    public void onDeviceUnplugged() {
        add("unplugged");
    }

    @Override
    public void onError(UMSSwipeBasic.ErrorCode errorCode, String errorMessage) {
        add("error " + errorCode + " " + errorMessage);
    }

    @Override
    public void onDisplayText(String displayText) {
        add("display " + displayText);
    }

    @Override
    public void onReturnAuthenticateDeviceResult(String authResult, String snInfo) {
        add("auth " + authResult + " " + snInfo);
    }

    @Override
    public void onReturnPINResult(UMSSwipeBasic.PINResult result, String pinKsn, String PIN) {
        add("pin " + result + " " + pinKsn + " " + PIN);
    }
}
