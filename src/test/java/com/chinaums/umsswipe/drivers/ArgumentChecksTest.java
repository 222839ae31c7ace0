package com.chinaums.umsswipe.drivers;

import static org.junit.Assert.assertEquals;

import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasic.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wrapper refuses bad arguments at once, before any device is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ArgumentChecksTest {

    private final List<String> errors = new ArrayList<>();

    private UMSSwipeBasic swiper() {
        UMSSwipeBasic swiper = UmsSwipeDriverFactory.newDriverInstance(UmsSwipeDriverFactory.tordeRel,
                RuntimeEnvironment.getApplication());
        swiper.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
            @Override
            public void onError(ErrorCode errorCode, String errorMessage) {
                errors.add(errorCode + " " + errorMessage);
            }
        });
        return swiper;
    }

    @Test
    public void authenticateDeviceNeedsSixteenCharacterRandom() {
        swiper().authenticateDevice("123");
        assertEquals(List.of("INPUT_INVALID 认证随机数错误"), errors);
    }
}
