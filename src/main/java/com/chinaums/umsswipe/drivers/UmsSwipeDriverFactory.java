/*
 * Builds a swipe API object from an integer code. Codes 0 to 3 each wrap a vendor box driver in
 * UmsBoxDrvWrapper, whose constructor also initialises that driver. Any other code yields a
 * DummyDriver that does nothing. Each result starts with an empty delegate adaptor.
 */
package com.chinaums.umsswipe.drivers;

import android.content.Context;

import com.bbpos.cswiper.wrapper.BBPOSDriver;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.torderel.sdk.ums.TordeRelBoxDriver;
import com.newland.mobjack.NLMobileMSRBoxDriver;
import com.welbera.ipos.WelberaIposDriver;

/**
 * 刷卡驱动工厂类, 按驱动编号创建刷卡API对象, 未知编号返回DummyDriver.
 */
public class UmsSwipeDriverFactory {
    
    public static final int tordeRel = 0; 
    
    public static final int Welbera = 1; 
    
    public static final int NewLand = 2; 
    
    public static final int GJack = 3; 
    
    public static UMSSwipeBasic newDriverInstance(int driver, Context context) {
    	UMSSwipeBasic swiper;
    	switch(driver) {
    	case tordeRel:
    		swiper = new UmsBoxDrvWrapper(new TordeRelBoxDriver(), context);
    		break;
    	case Welbera:
    		swiper = new UmsBoxDrvWrapper(new WelberaIposDriver(), context);
    		break;
    	case NewLand:
    		swiper = new UmsBoxDrvWrapper(new NLMobileMSRBoxDriver(), context);
    		break;
    	case GJack:
    		swiper = new UmsBoxDrvWrapper(new BBPOSDriver(), context);
    		break;
    	default:
    		swiper = new DummyDriver();
    	}
    	// UmsBoxDrvWrapper calls its delegate without null checks, so this default keeps early
    	// callbacks off a null field until the caller sets its own delegate.
    	swiper.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
    	return swiper;
    }
}
