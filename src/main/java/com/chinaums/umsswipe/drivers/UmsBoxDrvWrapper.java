/*
 * Adapts a byte-level accessory driver to the swipe API. startAudio listens for headset-jack
 * broadcasts to track whether the box is plugged in. checkDevice, authenticateDevice and checkCard
 * each record a state, open the device on a background task and then act on that state.
 * Authentication sends a command whose reply, handled in DriverCallback.onReceive, either goes
 * straight to the delegate or, in the swipe flow, starts the track-2 read. The state, open and
 * plugged flags and the auth results are shared across these paths, and results mostly reach the
 * delegate by a post to the main looper.
 */
package com.chinaums.umsswipe.drivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.chinaums.umsbox.api.BoxDrvInterface;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;
import com.chinaums.umsswipe.utils.ByteUtils;
import com.chinaums.umsswipe.utils.Log;

import java.util.Hashtable;

/**
 * 外接设备Driver调用wrapper
 * @see BoxDrvInterface
 */
public class UmsBoxDrvWrapper implements UMSSwipeBasic {

    /**
     * Driver版本号
     */
    static final String versionInfo = "UmsBoxDrvWrapper 1.0.0";

    /**
     * 设备插入状态
     */
    private boolean   isBoxPlugged  = false;

    /**
     * 设备是否连接（尚未断开连接）
     */
    private boolean   isDeviceOpen  = false;

    /**
     * 内部状态机, 即下次调用BoxDrvInterface的操作输入
     */
    private int       state         = 0;

    /**
     * AUTH and SWIPE both authenticate after opening, and SWIPE then reads the card; CHECK only
     * reports whether opening succeeded. The initial 0 matches no case in _afterDeviceOpen.
     */
    static final int AUTH          = 1;

    static final int SWIPE         = 2;

    static final int CHECK         = 3;

    /**
     * 是否正在等待刷卡的状态, 为了区别刷卡失败和认证失败
     */
    private boolean   isSwiping     = false;

    /* 各硬件分别对应的设备Driver, 由实现者提供 */
    private BoxDrvInterface  driver;
    
    private Context context;

    /* 接口响应的Delegate回调函数 */
    private UMSSwipeBasicDelegate delegate;

    /**
     * Bound to the main looper in the constructor; runOnUIThread posts callbacks here whatever
     * thread the driver reports on.
     */
    private Handler handler;

    //function: 构造函数, 初始化Context
    public UmsBoxDrvWrapper(BoxDrvInterface driver, Context ctx) {
        this.driver = driver;
        this.context = ctx;
        
        // The driver is initialised with the context here, before any open or send can reach it.
        driver.initDriver(context);
        handler = new Handler(context.getMainLooper());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.chinaums.umsswipe.api.UMSSwipeBasic#setUMSSwipeDelegate(com.chinaums
     * .umsswipe.api.UMSSwipeBasicDelegate)
     */
    @Override
    public void setUMSSwipeDelegate(UMSSwipeBasicDelegate delegate) {
        this.delegate = delegate;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#resetUMSSwipe()
     */
    @Override
    public void resetUMSSwipe() {
        // Closing only when open keeps a second reset, such as stopAudio after a check, from
        // calling closeDevice again. Clearing isSwiping makes a later timeout report TIMEOUT
        // instead of starting a new track read.
        if (isDeviceOpen) {
            Log.d("Close device.");
            driver.closeDevice();

            isDeviceOpen = false;
            isSwiping = false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#isDevicePresent()
     */
    @Override
    public boolean isDevicePresent() {
        return isBoxPlugged;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#getApiVersion()
     */
    @Override
    public String getApiVersion() {
        return versionInfo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#stopAudio()
     */
    @Override
    public void stopAudio() {

        Log.d("Stop audio.");

        // boxReceiver is non-null only between startAudio and stopAudio, so unregistering is
        // skipped if startAudio never ran, and nulling it lets a later startAudio register again.
        if (boxReceiver != null) {
            isBoxPlugged = false;

            context.unregisterReceiver(boxReceiver);
            boxReceiver = null;
        }
        // The device is closed even when no receiver was registered.
        resetUMSSwipe();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#startAudio()
     */
    @Override
    public void startAudio() {

        Log.d("Start audio");
        // Keeps repeated startAudio calls from registering a second receiver.
        if (boxReceiver == null) {
            boxReceiver = new BoxReceiver();

            // Note: 耳机插入和拔出的事件都是通过Intent出发的
            IntentFilter intentFilter = new IntentFilter();
            // ACTION_HEADSET_PLUG is a sticky broadcast, so registering also delivers the current
            // jack state and isBoxPlugged is set without waiting for a physical plug event.
            intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            // BoxReceiver treats this action as an unplug.
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.setPriority(Integer.MAX_VALUE);

            context.registerReceiver(boxReceiver, intentFilter);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#checkDevice()
     */
    @Override
    public void checkDevice() {
        // state must be set before opening because _afterDeviceOpen reads it. Resetting first
        // closes any open device, so a check always runs a fresh checkAndOpenDevice rather than
        // reporting the cached flag.
        state = CHECK;
        resetUMSSwipe();
        _openDevice();
    }

    /**
     * 打开设备的异步工作线程
     */
    private class OpenDeviceTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d("Opening device.");
            try {
                // Runs off the main thread; any exception counts as a failed open.
                return driver.checkAndOpenDevice();
            } catch (Exception e) {
                Log.d("Cannot open device", e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            Log.d("Open device result: " + result);
            // onPostExecute runs on the main thread, so _afterDeviceOpen and the register and send
            // that follow run there too.
            _afterDeviceOpen(result);
        }
    }

    /**
     * 打开设备, 异步执行
     */
    private void _openDevice() {
        // Cleared at the start of every flow, so an auth failure during checkCard becomes a
        // COMM_ERROR instead of being retried as a swipe failure.
        isSwiping = false;
        // When already open, _afterDeviceOpen runs synchronously on the caller's thread with true
        // and no reopen happens.
        if (!isDeviceOpen) {
            new OpenDeviceTask().execute();
        }
        else {
            _afterDeviceOpen(true);
        }
    }

    /**
     * 设备打开后的回调处理
     * @param result - 是否成功
     */
    private void _afterDeviceOpen(boolean result) {
        // A failed open marks the device closed, so the next call tries to open again.
        isDeviceOpen = result;

        switch (state) {
        case CHECK:
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // Reads the field when the Runnable runs, not the value at post time.
                    delegate.onReturnCheckDeviceResult(isDeviceOpen);
                }
            });
            break;

        case AUTH:
        case SWIPE:
            if (result) {
                // The callback is registered before the auth command is sent so the reply reaches
                // onReceive. This happens on every AUTH or SWIPE run, even when the device was
                // already open.
                driver.register(callback);
                _authenticateDevice();
            }
            else {
                // Called directly rather than posted, so it runs on whichever thread ran
                // _afterDeviceOpen.
                delegate.onNoDeviceDetected();
            }
            break;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#getDeviceInfo()
     */
    @Override
    public void getDeviceInfo() {
        // No command is sent; the delegate synchronously gets a fixed table with isOldDevice set
        // to "true".
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("isOldDevice", "true");

        delegate.onReturnDeviceInfo(info);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#getKsn()
     */
    @Override
    public void getKsn() {
        // Always an empty table; no KSN is read from the device.
        delegate.onReturnKsn(new Hashtable<String, String>());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#authenticateDevice(java.lang.
     * String)
     */
    @Override
    public void authenticateDevice(String authRandom) {
        // Only null and length are checked: exactly 16 characters. The value is later pasted into
        // a hex command, so it is expected to be hex digits. A failure reports INPUT_INVALID and
        // nothing is opened.
        if (authRandom == null || authRandom.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
        }
        else {
            // Stored before opening because _authenticateDevice reads the field only after the
            // asynchronous open.
            state = AUTH;
            this.authRandom = authRandom;
            _openDevice();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.chinaums.umsswipe.api.UMSSwipeBasic#checkCard(java.lang.String,
     * java.lang.String, java.lang.String)
     */
    @Override
    public void checkCard(String orderId, String trackRandom, String authRandom) {
        // Checks stop at the first failure, so one INPUT_INVALID is reported; the lengths required
        // are 12, 12 and 16 characters.
        if (orderId == null || orderId.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "流水号错误");
        }
        else if (trackRandom == null || trackRandom.length() != 12) {
            delegate.onError(ErrorCode.INPUT_INVALID, "磁道随机数错误");
        }
        else if (authRandom == null || authRandom.length() != 16) {
            delegate.onError(ErrorCode.INPUT_INVALID, "认证随机数错误");
        }
        else {
            // All three values are kept in fields because the auth reply and the track read happen
            // later, in callbacks.
            state = SWIPE;
            this.orderId = orderId;
            this.trackRandom = trackRandom;
            this.authRandom = authRandom;
            _openDevice();
        }
    }

    /**
     * 设备认证相关变量
     */
    private String authRandom;

    /**
     * Set from the auth reply and reused in the card result, so a swipe result carries the values
     * from the authentication that preceded it in the same checkCard flow.
     */
    private String authData;

    private String deviceId;

    /**
     * 流水号
     */
    private String orderId;

    /**
     * 磁道随机数
     */
    private String trackRandom;

    /**
     * 调用设备认证, 请求返回authData和deviceId
     */
    private void _authenticateDevice() {
        // If the device was closed meanwhile, for example by an unplug, nothing is sent and no
        // callback follows.
        if (isDeviceOpen) {
            // authRandom is appended as raw hex text; onReceive recognises the reply by the prefix
            // e104, the same leading bytes as this command.
            String cmd = "e1 04 00 09 01 " + authRandom;
            Log.d("Sending authenticate command: " + cmd);

            /* 发送命令 */
            driver.send(ByteUtils.hexString2ByteArray(cmd));
        }
    }

    /**
     * 读取二磁道数据
     */
    private void _readTrack2() {
        if (isDeviceOpen) {
            // Set before sending so a timeout or retry status for this read is treated as a swipe
            // failure and retried.
            isSwiping = true;
            // trackRandom goes in as hex text, while orderId is turned into the hex of its bytes:
            // a 12-character ASCII orderId becomes 24 hex digits.
            String cmd = "e1 02 00 13 02 " + trackRandom
                + ByteUtils.byteArray2HexString(orderId.getBytes());

            /* 发送命令 */
            Log.d("Sending read track command: " + cmd);
            driver.send(ByteUtils.hexString2ByteArray(cmd));

            /* 发送等待刷卡的回调 */
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    delegate.onWaitingForCard();
                }
            });
        }
    }
    
    private class DriverCallback implements BoxDrvCallback {

        /*
         * (non-Javadoc)
         * 
         * @see com.chinaums.umsbox.api.BoxDrvCallback#onReceive(byte[])
         */
        @Override
        public void onReceive(byte[] apdu) {
            String resp = ByteUtils.byteArray2HexString(apdu);
            Log.d("Received apdu: " + resp);

            // Byte 2 is the status; zero takes the success path, and any other value goes to retry
            // or error handling.
            byte sta = getState(apdu);
            if (sta == 0) {
                // Data runs from index 5 to len+5-1, so length bytes 00 10 give 16 and the range 5
                // to 20.
                int len = getLen(apdu);
                byte[] data = ByteUtils.getData(apdu, 5, len + 5 - 1);
                if (resp.startsWith("e104")) {
                    // The auth reply is read as data 0 to 15 in hex for authData and data 16 to 21
                    // as BCD for deviceId.
                    authData = ByteUtils.getHexString(data, 0, 15);
                    deviceId = ByteUtils.getBCDString(data, 16, 21);

                    // In the swipe flow, a successful authentication starts the card read instead
                    // of reporting to the delegate.
                    if (state == SWIPE) {
                        _readTrack2();
                    }
                    else {
                        runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                delegate.onReturnAuthenticateDeviceResult(authData,
                                    deviceId);
                            }
                        });
                    }
                }
                else if (resp.startsWith("e102")) {
                	// Cleared first so a later timeout is not retried as part of this finished
                	// swipe.
                	isSwiping = false;
                	
                    // The masked PAN is the BCD of data 0 to 2, six asterisks, then the BCD of
                    // data 3 to 4. The encrypted track is data 5 to 132 in hex.
                    String cardNum = ByteUtils.getBCDString(data, 0, 2) + "******" + ByteUtils.getBCDString(data, 3, 4);
                    String track = ByteUtils.getHexString(data, 5, 132);

                    final Hashtable<String, String> result = new Hashtable<>();
                    result.put("encTrack2RSA", track);
                    result.put("deviceId", deviceId);
                    result.put("maskedPAN", cardNum);
                    result.put("authData", authData);
                    
                    runOnUIThread(new Runnable() {

						@Override
						public void run() {
							delegate.onReturnCheckCardResult(CheckCardResult.OLD_DEVICE,
		                            result);
						}
                    });
                }
                else {
                    // A successful status with any other prefix is reported as an unknown command.
                    postError(ErrorCode.CMD_NOT_AVAILABLE, "无此指令");
                }
            }
            else {
            	// During a swipe, statuses 0x65, 0x92 and 0x93 (read format error, read timeout
            	// and swipe failure in translateError) prompt the user and resend the read. Other
            	// statuses, and these same ones outside a swipe, become COMM_ERROR.
            	if (isSwiping && (sta == (byte)0x65 || sta == (byte)0x92 || sta == (byte)0x93)) {
            		runOnUIThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            delegate.onDisplayText("请再刷一次！");
                            // Runs inside the posted Runnable, so the resend happens on the main
                            // thread.
                            _readTrack2();
                        }
                    });
            	}
            	else {
	                postError(ErrorCode.COMM_ERROR, translateError(sta));
            	}
            }
        }

        private byte getState(byte[] apdu) {
            return apdu[2];
        }

        /**
         * The two length bytes are turned into hex text and parsed base 16, so 01 02 gives "0102",
         * which is 258.
         */
        private int getLen(byte[] apdu) {
            return Integer.parseInt(
                ByteUtils.byteArray2HexString(ByteUtils.getData(apdu, 3, 4)), 16);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.chinaums.umsbox.api.BoxDrvCallback#onTimeout()
         */
        @Override
        public void onTimeout() {
            // While a swipe is pending, a timeout silently restarts the read. Waiting then goes on
            // until a card is read, an error arrives or a reset clears isSwiping; outside a swipe
            // it reports TIMEOUT.
            if (isSwiping) {
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        _readTrack2();
                    }
                });
            }
            else {
                postError(ErrorCode.TIMEOUT, "超时");
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.chinaums.umsbox.api.BoxDrvCallback#onError(int,
         * java.lang.String)
         */
        @Override
        public void onError(int code, String msg) {
            // The driver's error code is dropped; only the message reaches the delegate, as
            // UNKNOWN.
            postError(ErrorCode.UNKNOWN, msg);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.chinaums.umsbox.api.BoxDrvCallback#onWarning(int,
         * java.lang.String)
         */
        @Override
        public void onWarning(int code, String msg) {
            // Warnings are reported exactly like errors, as UNKNOWN with the message.
            postError(ErrorCode.UNKNOWN, msg);
        }

        /**
         * 翻译错误状态码
         */
        private String translateError(byte sta) {
            String s;
            // Codes above 0x7F need a byte cast because byte is signed. An unlisted code prints as
            // signed decimal, so 0x99 appears as 未知错误(-103).
            switch (sta) {
            // onReceive never passes 0 here, since status 0 takes the success path.
            case 0:
                s = "处理成功";
                break;
            case 0x61:
                s = "参数错误";
                break;
            case 0x62:
                s = "数据域长度错误";
                break;
            case 0x63:
                s = "LEN长度错误";
                break;
            case 0x64:
                s = "TYPE错误";
                break;
            case 0x65:
                s = "读取磁条卡数据格式错误";
                break;
            case (byte) 0x91:
                s = "读取设备信息失败";
                break;
            case (byte) 0x92:
                s = "读取磁条卡数据超时";
                break;
            case (byte) 0x93:
                s = "读取磁条卡刷卡失败";
                break;
            case (byte) 0x94:
                s = "设备认证失败";
                break;
            case (byte) 0x95:
                s = "外部认证失败";
                break;
            case (byte) 0x96:
                s = "写条件不满足";
                break;
            case (byte) 0x97:
                s = "公钥灌装失败";
                break;
            case (byte) 0x98:
                s = "生成密钥对失败";
                break;
            default:
                s = "未知错误(" + sta + ")";
            }
            return s;
        }
    }

    /**
     * 驱动的Callback实现
     */
    private DriverCallback callback = new DriverCallback();

    /**
     * 外接设备插拔事件监听Receiver
     */
    private BoxReceiver boxReceiver;

    /*
     * (non-Javadoc)
     * 
     * @see com.chinaums.umsswipe.api.UMSSwipeBasic#requestPIN()
     */
    @Override
    public void requestPIN() {
        // PIN entry is not supported; the delegate is told synchronously, with null KSN and PIN.
        delegate.onReturnPINResult(PINResult.UNSUPPORTED, null, null);
    }

    /**
     * 注册外部设备插拔事件监听Receiver
     */
    private class BoxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG)) {
                // An extra state of 0 means unplugged and any other value means plugged; a headset
                // intent without the extra is ignored.
                if (intent.hasExtra("state")) {
                    if (intent.getIntExtra("state", 0) == 0) {
                        unplug();
                    }
                    else {
                        plug();
                    }
                }
            }
            else if (intent.getAction().equalsIgnoreCase(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                unplug();
            }
        }

        /**
         * 外接设备拔出
         */
        private void unplug() {
            // The flag guard means an unplug seen twice, such as a plug intent and a
            // becoming-noisy intent for one removal, reports onDeviceUnplugged once.
            if (isBoxPlugged) {
                Log.d("Device unplugged");
                isBoxPlugged = false;

                // Closing here means the next check, auth or swipe reopens the device through
                // OpenDeviceTask.
                if (isDeviceOpen) {
                    driver.closeDevice();
                    isDeviceOpen = false;
                }

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDeviceUnplugged();
                    }
                });
            }
        }

        /**
         * 外接设备插入
         */
        private void plug() {
            // Plugging only sets the flag and notifies; the device is not opened until a check,
            // auth or swipe call.
            if (!isBoxPlugged) {
                Log.d("Device plugged");
                isBoxPlugged = true;
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDevicePlugged();
                    }
                });
            }
        }

    }

    /**
     * 在UI线程执行
     */
    private void runOnUIThread(Runnable r) {
        // Posting defers the Runnable even when already on the main thread, so the callback runs
        // after the current method returns.
        handler.post(r);
    }

    /**
     * 在UI线程执行, 发送onError回调
     */
    private void postError(final ErrorCode code, final String msg) {
        // code and msg are final so the anonymous Runnable can capture them.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                delegate.onError(code, msg);
            }
        });
    }
	
}
