/*
 * Shared base for the app's activities. onCreate registers the activity with the application and
 * creates the record DB helper, the image fetcher with its cache and the shared preferences;
 * onDestroy unregisters it. It provides toast helpers, navigation helpers, a network check and a
 * loading dialog pair (showDialog_addlistener, dismissDialog). It also offers signed POST calls to
 * the shop service router for cart count, add to cart and add favourite; each runs on a new thread
 * and posts its UI work through cwjHandler. Subclasses must call super.onCreate before using
 * application, dbhelper or imageFetcher.
 */
package com.aldadex.lhmartm.amos.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldadex.lhmart.view.MenueDialog;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.datebase.Recorddao;
import com.aldadex.lhmartm.datebase.Recorddbhelper;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.imageload.ImageCache;
import com.aldadex.lhmartm.imageload.ImageFetcher;
import com.aldadex.lhmartm.utils.Tool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	public LhmartApplication application;
	/**
	 * Created during field initialisation on the thread that builds the activity, the main thread,
	 * so runnables posted to it from worker threads run on the UI thread.
	 */
	public Handler cwjHandler = new Handler();
	/**
	 * Created and given a message in addCacherImage but never shown here; the dialog that the
	 * helpers show and dismiss is the private dialog field.
	 */
	public ProgressDialog progress;
    public ImageFetcher imageFetcher;			///图片加载器
    public Recorddbhelper dbhelper; 
    /**
     * Holds the current loading dialog; dismissDialog sets it to null so a repeated dismiss does
     * nothing.
     */
    private ProgressDialog dialog;

	/**
	 * Static, so every activity shares one reference, which each onCreate reassigns to the same
	 * "SETTING_Infos" private preferences.
	 */
	public static SharedPreferences settings;

	public final static String SETTING_INFOS = "SETTING_Infos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any setContentView, which subclasses call only after super.onCreate
		// returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		application = (LhmartApplication) getApplication();
		// Paired with removeActivity in onDestroy, so the application's list holds only activities
		// that have not been destroyed.
		application.addActivity(this);
		dbhelper = new Recorddbhelper(this);
		// Needs getSupportFragmentManager, which this class gets by extending FragmentActivity.
		addCacherImage();
		settings = getSharedPreferences(SETTING_INFOS, MODE_PRIVATE);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes the activity by default; the slide-right animation then
		// replaces the default exit transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		super.finish();
	}

	public String getCurData() {
		// The pattern gives a four-digit year with zero-padded month and day, for the device's
		// default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	
	public void showMsg(String msg) {
		Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsg(int resid) {
		// A resource whose string is empty shows no toast at all.
		if (!TextUtils.isEmpty(getString(resid))) {
			showMsg(getString(resid));
		}
	}
	
	/**
	 * 跳转到商品详情界面
	 */
	public void goToDetails() {
		Intent i = new Intent(BaseActivity.this, CommodityDetailsActivity.class);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}
	
	public void goToRegist(){
		Intent i = new Intent(BaseActivity.this, RegistActivity.class);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * Static, so it needs a Context passed in; it returns true only when there is an active
	 * network that reports connected, and false when getActiveNetworkInfo returns null.
	 */
	public static boolean checkNetWorkStatus(Context context) {
		boolean netstatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cwjManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			netstatus = true;
			Log.i("NetStatus", "The net was connected");
		} else {
			Log.i("NetStatus", "The net was bad!");
		}
		return netstatus;
	}

	public void showDialog_addlistener() {
		try {
		    // A new dialog is created on every call and replaces the reference held in dialog.
		    dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                        KeyEvent event) {
                                // Only the first back-key event (repeat count 0) dismisses the
                                // dialog; returning false lets the key continue to its default
                                // handling.
                                if (keyCode == KeyEvent.KEYCODE_BACK
                                                && event.getRepeatCount() == 0) {
                                        dialog.dismiss();
                                }
                                return false;
                        }
                });
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}

	}


	protected void addCacherImage() {

        ImageCache.ImageCacheParams cacheParams =
                new ImageCache.ImageCacheParams(this, "image_cache");
        // The in-memory cache is limited to a quarter of the app's memory; the rest of the
        // parameters come from the "image_cache" defaults.
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously

        progress = new  ProgressDialog(BaseActivity.this);
        progress.setMessage(getString(R.string.loading));
        imageFetcher = new ImageFetcher(BaseActivity.this, 280,150);
        imageFetcher.setLoadingImage(R.drawable.noimage);
        imageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

	}
	
	public void dismissDialog() {
		// Does nothing when no dialog exists or it is not showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	/**intent跳转**/
	public void intent(Activity fromActivity,Class<?> toActivity){
		Intent intent=new Intent(fromActivity,toActivity);
		// The transition is set before startActivity, whereas goToDetails and goToRegist set
		// theirs after it.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		startActivity(intent);
	}
	
	/**
	 * 获取memberid
	 */
	public String getMemberID() {
		// Returns the memberId field of whatever record Recorddao.getMember returns for this
		// helper and an empty key.
		return Recorddao.getMember(dbhelper,"").getMemberId();
	}
	
	/**
	 * Requests the cart item count and, on success, shows it in the given text view and stores it
	 * in the application; no loading dialog is opened here.
	 */
	public void getCartItemQty(final TextView textView) {
		if(checkNetWorkStatus(BaseActivity.this)){
			String sign = "";
			try {
				// 按 参数名#参数值 生成签名
				sign = Tool.setSign("method#sessionId#appKey#v#locale#messageFormat",
						"cart.getCartItemQty#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method","cart.getCartItemQty"));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread t2 = new Thread() {//开启异步请求数据
				public void run() {
					super.run();
					
					try {
						String result = AsyncHttp.getResultPost("https://203.0.113.8/shopservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						// Both values are read on the worker thread, so a missing key throws into
						// the catch and nothing is posted.
						final boolean successful = jsonObject.getBoolean("successful");
						final int itemQty = jsonObject.getInt("itemQty");
						cwjHandler.post(new Runnable() {
							
							@Override
							public void run() {
								if (successful) {
									textView.setText(itemQty + "");
									application.setItemQty(itemQty);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Closes whatever loading dialog is current, even one opened by another call.
					dismissDialog();//关闭dialog
				}
			};

			t2.start();
			
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	/**
	 * 加入购物车
	 * @param itemId
	 * @param quantity
	 */
	public void addCart(String itemId, String quantity,String proId,String itemAttr,final TextView num_tv) {
		// Adds the item and quantity to the cart. itemId and quantity are both signed and posted,
		// and a successful response returns the new cart count.
		if(checkNetWorkStatus(BaseActivity.this)){
			showDialog_addlistener();//弹出加载动画
			String sign = "";
			try {
				// 按 参数名#参数值 生成签名
				sign = Tool.setSign("method#itemId#quantity#sessionId#appKey#v#locale#messageFormat",
						"cart.add2Cart#"+itemId+"#"+quantity+"#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method","cart.add2Cart"));
			paramss.add(new BasicNameValuePair("itemId", itemId));
			paramss.add(new BasicNameValuePair("quantity", quantity));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread t2 = new Thread() {//开启异步请求数据
				public void run() {
					super.run();
					
					try {
						String result = AsyncHttp.getResultPost("https://203.0.113.8/shopservice/router?", paramss);
						// Only parsing happens here; the fields are read inside the posted
						// runnable, which is why that runnable has its own JSONException catch.
						final JSONObject jsonObject = new JSONObject(result);
						
						cwjHandler.post(new Runnable() {//运行在主线程
							
							@Override
							public void run() {
								try {
									boolean successful = jsonObject.getBoolean("successful");
									if (successful) {
										// For example, itemQty 3 shows "3" in num_tv when one was
										// passed; the application count is updated even when
										// num_tv is null.
										int itemQty = jsonObject.getInt("itemQty");
										showMsg(R.string.order_success);
										if (num_tv != null) {
											num_tv.setText(itemQty + "");
										}
										application.setItemQty(itemQty);
										// Clears the attribute text that showItemAttrDialog may
										// have stored, once the item has been added.
										application.setItemAttr("");
									} else {
										String message = jsonObject.getString("message");
										// An empty server message falls back to the generic
										// order_fail text; any other message is shown as it is.
										if (message.equals("")) {
											showMsg(R.string.order_fail);
										}else {
											showMsg(message);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs after the runnable is posted, not after it executes, and runs after a
					// failed request as well.
					dismissDialog();//关闭dialog
				}
			};

			t2.start();
		}else{
			showMsg(R.string.net_error);//显示没有网络
			dismissDialog();
		}
		
	}
	
	/**
	 * 加入收藏
	 */
	public void addFavorite(String memberId,String itemId) {
		// Adds the item to the member's favourites and shows a success or failure toast based only
		// on the "successful" flag.
		if(checkNetWorkStatus(BaseActivity.this)){
			showDialog_addlistener();//弹出加载动画
			String sign = "";
			try {
				// 按 参数名#参数值 生成签名
				sign = Tool.setSign("method#memberId#itemId#sessionId#appKey#v#locale#messageFormat",
						"favority.addMemberFavorite#"+memberId+"#"+itemId+"#"
								+ LhmartApplication.getInstance().IMEI
								+ "#00002#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			final List<NameValuePair> paramss = new ArrayList<NameValuePair>();
			paramss.add(new BasicNameValuePair("method","favority.addMemberFavorite"));
			paramss.add(new BasicNameValuePair("memberId", memberId));
			paramss.add(new BasicNameValuePair("itemId", itemId));
			paramss.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			paramss.add(new BasicNameValuePair("appKey", "00002"));
			paramss.add(new BasicNameValuePair("v", "1.0"));
			paramss.add(new BasicNameValuePair("locale", "zh_CN"));
			paramss.add(new BasicNameValuePair("messageFormat", "json"));
			paramss.add(new BasicNameValuePair("sign", sign));

			Thread t2 = new Thread() {//开启异步请求数据
				public void run() {
					super.run();
					
					try {
						String result = AsyncHttp.getResultPost("https://203.0.113.8/shopservice/router?", paramss);
						JSONObject jsonObject = new JSONObject(result);
						// A response without "successful" throws here, so no toast is posted and
						// only the dialog is dismissed.
						final boolean successful = jsonObject.getBoolean("successful");
						cwjHandler.post(new Runnable() {//运行在主线程
							
							@Override
							public void run() {
								if (successful) {
									showMsg(R.string.collection_success);
								}else {
									showMsg(R.string.collection_fail);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissDialog();//关闭dialog
				}
			};

			t2.start();
		}else{
			showMsg(R.string.net_error);//显示没有网络
			dismissDialog();
		}
		
	}
	
	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		// Builds the exit confirmation from dialog_exit. Yes calls application.exit and no only
		// closes the dialog; touches outside it are ignored.
		final MenueDialog mMenueDialog = new MenueDialog(this);
		View v = LayoutInflater.from(BaseActivity.this).inflate(
				R.layout.dialog_exit, null);
		Button yes = (Button) v.findViewById(R.id.exit_yes_btn);
		Button no = (Button) v.findViewById(R.id.exit_no_btn);
		yes.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				application.exit();
			}
		});
		
		no.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenueDialog.dismiss();
			}
		});
		mMenueDialog.setCanceledOnTouchOutside(false);
		mMenueDialog.setView(v);
		mMenueDialog.show();
	}
	
	public void showItemAttrDialog() {
		// Asks for item attribute text. Yes stores the trimmed text in the application, where a
		// successful addCart later resets it to "", and no closes the dialog without storing
		// anything.
		final MenueDialog mMenueDialog = new MenueDialog(this);
		View v = LayoutInflater.from(BaseActivity.this).inflate(
				R.layout.dialog_itemattr, null);
		final EditText content = (EditText) v.findViewById(R.id.tv);
		Button yes = (Button) v.findViewById(R.id.exit_yes_btn);
		Button no = (Button) v.findViewById(R.id.exit_no_btn);
		yes.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				application.setItemAttr(content.getText().toString().trim());
				mMenueDialog.dismiss();
			}
		});
		
		no.setOnClickListener(new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenueDialog.dismiss();
			}
		});
		mMenueDialog.setCanceledOnTouchOutside(false);
		mMenueDialog.setView(v);
		mMenueDialog.show();
	}
}
