/*
 * Holds app-wide state in the single Application object, which other code reaches through
 * getInstance(): the member bean, block and catalog lists, chosen address, OAuth token, balance,
 * cart quantity and checkout choices such as payment, coupon, invoice and area code. onCreate
 * records the instance and reads the device id, so getInstance() returns null until the platform
 * has called onCreate. Activities passed to addActivity are kept until removeActivity, and exit()
 * finishes each one still held before ending the process. The public flag fields are plain
 * switches with setters and carry no logic of their own.
 */
package com.aldadex.lhmartm;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.tencent.weibo.oauthv2.OAuthV2;
import com.aldadex.lhmartm.bean.AdreesBean;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.CatalogBean;
import com.aldadex.lhmartm.bean.MemberBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class LhmartApplication extends Application {
	private static LhmartApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	public boolean FIRST = true;

	public String IMEI = "";

	/**
	 * Names each thread it makes with a counter that starts at 1, so the first thread ends in #1
	 * and the second in #2; getAndIncrement keeps the numbers unique even when threads are made
	 * concurrently.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "GreenDroid thread #" + mCount.getAndIncrement());
		}
	};

	public boolean REGIST = false;
	public boolean LOGIN = false;
	public boolean HOME = false;
	public boolean CATOR = false;
	public boolean EXCITING = false;
	public boolean MINE = false;
	public boolean MORE = false;

	public MemberBean memberBean;

	public ArrayList<BlockBean> blockBeans;
	public ArrayList<CatalogBean> catalogBeans;
	public AdreesBean adreesBean;

	public OAuthV2 oAuthV2;
	public int itemQty;// 购物车一共卖购物数量

	public double BALANCE;

	public String invoice;

	/**
	 * The payment string has the form "<code>#<bank>#<label>"; the default has code "00", no bank
	 * and a prompt label, so splitting it on "#" still gives three parts.
	 */
	public String payment = "00##" + "请选择";// 支持方式 支持银行

	public String coupon = "";

	public String areaCode = "";

	public String itemAttr = "";// 商品属性

	@Override
	public void onCreate() {
		instance = this;
		// 获得物理设备号
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId may return null or an empty string, so a fixed fallback string is used
		// instead and IMEI is never null or empty for its readers.
		IMEI = telephonyManager.getDeviceId();
		if (IMEI == null || IMEI.equals(""))
			IMEI = "0123456789";
	}

	/**
	 * Activities are held until they are destroyed (removeActivity) or exit().
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	public void exit() {
		// A failure in one finish() is swallowed so the loop goes on to the rest; the list is not
		// cleared because System.exit(0) ends the process right after.
		for (Activity activity : activityList) {
			try {
				activity.finish();
			} catch (Exception e) {
			}
		}
		System.exit(0);
	}

	public LhmartApplication() {
	}

	public void setFIRST(boolean fIRST) {
		FIRST = fIRST;
	}

	public void setLOGIN(boolean lOGIN) {
		LOGIN = lOGIN;
	}

	public void setREGIST(boolean rEGIST) {
		REGIST = rEGIST;
	}

	public void setHOME(boolean hOME) {
		HOME = hOME;
	}

	public void setCATOR(boolean cATOR) {
		CATOR = cATOR;
	}

	public void setEXCITING(boolean eXCITING) {
		EXCITING = eXCITING;
	}

	public void setMINE(boolean mINE) {
		MINE = mINE;
	}

	public void setMORE(boolean mORE) {
		MORE = mORE;
	}

	public void setMemberBean(MemberBean memberBean) {
		this.memberBean = memberBean;
	}

	public void setBlockBeans(ArrayList<BlockBean> blockBeans) {
		this.blockBeans = blockBeans;
	}

	public void setCatalogBeans(ArrayList<CatalogBean> catalogBeans) {
		this.catalogBeans = catalogBeans;
	}

	/**
	 * As a non-static inner class, a Size can only be built through an existing application
	 * object, e.g. app.new Size(w, h).
	 */
	public class Size {
		private int width;
		private int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public int getWidth() {
			return width;
		}

		public void setWidth(int width) {
			this.width = width;
		}

		public int getHeight() {
			return height;
		}

		public void setHeight(int height) {
			this.height = height;
		}

	}

	public static LhmartApplication getInstance() {
		return instance;
	}

	public AdreesBean getAdreesBean() {
		return adreesBean;
	}

	public void setAdreesBean(AdreesBean adreesBean) {
		this.adreesBean = adreesBean;
	}

	public void setInvoice(String invoice) {
		this.invoice = invoice;
	}

	public OAuthV2 getoAuthV2() {
		return oAuthV2;
	}

	public void setoAuthV2(OAuthV2 oAuthV2) {
		this.oAuthV2 = oAuthV2;
	}

	/**
	 * The boxed Double is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public void setBALANCE(Double bALANCE) {
		BALANCE = bALANCE;
	}

	public void setItemQty(int itemQty) {
		this.itemQty = itemQty;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setItemAttr(String itemAttr) {
		this.itemAttr = itemAttr;
	}

}
