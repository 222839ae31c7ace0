/*
 * Shows one order's details and lets the user cancel it. onCreate either takes a full PosBean from
 * the Intent (TYPE 0) or, for any other TYPE, fetches it with a signed po.memberOrder POST on a
 * worker thread. Either way, the order's poType picks the layout: initmoblie builds it for types
 * 07, 09 and 10, and init builds it for the rest. The cancel button opens showMyDialog, which
 * passes the reason and refund choice to deltOrderThread and deltOrder. A successful cancel sets
 * ischang, which onBackPressed returns to the caller under CHANGE.
 */
package com.aldadex.lhmartm.amos.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aldadex.lhmart.view.WcScrollView;
import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.OrderChildrenListAdapter;
import com.aldadex.lhmartm.adapter.OrderListMoblieAdapter;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.GoodsBean;
import com.aldadex.lhmartm.bean.PosBean;
import com.aldadex.lhmartm.bean.ResultBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//订单详情的界面
public class OrderDetailsActivity extends BaseActivity implements Runnable,
		 View.OnClickListener {
	private ImageButton back_btn;
	private TextView title_tv;
	private ListView listView;
	private LinearLayout linear;//listview的容器
	private PosBean posBean;//每笔订单的详细信息的bean
	private Button btnButton;//配送详情的跳转按钮
	private WcScrollView scroll;
	private String poType="";//订单的一级类型
	private String poNo="";//每笔订单对应的编号
	private int flage=0;//用以标记从哪里跳转过来的
	private boolean ischang=false;//标记订单是否已被取消，返回时告知上一界面
	/**
	 * Set only by init and read by the item click handler and the scroll listener; it stays null
	 * when initmoblie builds the screen.
	 */
	private OrderChildrenListAdapter orderChildrenListAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// A missing TYPE extra defaults to 0, so callers that want a network fetch must pass a
		// non-zero TYPE together with POID and POTYPE.
		flage=intent.getIntExtra("TYPE", 0);
		if (flage==0) {
			//订单信息随Intent传入
			PosBean	posBean=(PosBean) intent.getSerializableExtra("PONO");
			this.posBean=posBean;
			this.poNo=posBean.getPoId();
			this.poType=posBean.getPoType();
			// poType 07, 09 or 10 selects the initmoblie layout; getDate's callback applies the
			// same test to the parsed bean.
			if (poType.equals("07")||poType.equals("09")||poType.equals("10")) {
				initmoblie();
			}else {
				init();
			}
			
		}else {
			//只传入订单编号和类型，需从网络获取订单信息
			this.poNo=intent.getStringExtra("POID");
			this.poType=intent.getStringExtra("POTYPE");
			// No layout is set yet, so the screen stays empty until getDate's worker thread parses
			// the reply and posts init or initmoblie back to the UI thread.
			getDate(getMemberID(), poType, poNo);
			
		}
	}
	
	

	/**
	 * 点击事件
	 */
	public void onClick(View v) {
		if (v.getId()==R.id.back_btn) {
			// Goes through onBackPressed so the CHANGE result is set just as it is for the
			// hardware back key.
			onBackPressed();
		}else if (v.getId()==R.id.btn_checkwuliu) {
			Intent intent=new Intent(this, OrderActivityLogislics.class);
			// Passes the order id under PON; posBean is already loaded here, because this button
			// is only wired once init has run.
			intent.putExtra("PON", posBean.getPoId());
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}else if (v.getId()==R.id.addadrees) {
			
				// The addadrees button is the entry point for cancelling the order; init and
				// initmoblie hide it for status 04.
				showMyDialog();
			
			
		}
		
		
	}

	@Override
	public void onBackPressed() {
		// The result code is always RESULT_CANCELED, so the caller must read the CHANGE extra, not
		// the result code, to learn whether the order was cancelled here.
		Intent intent=new Intent();
		intent.putExtra("CHANGE", ischang);
		setResult(RESULT_CANCELED, intent);
		super.onBackPressed();
	}

	/**
	 * 从网络获取数据
	 * @param memberId 用户id
	 * @param poTyPe 订单一级类型
	 * @param poNo 订单编号
	 */
	private void getDate(final String memberId,final String poTyPe,final String poNo){
		// Without a network the method shows a message and sets no layout, which leaves the screen
		// empty.
		if (checkNetWorkStatus(this)) {
			showDialog_addlistener();
			String sign = "";
			// setSign gets the '#'-joined key names and the '#'-joined values in the same order,
			// and each key also goes into the list below. Adding or reordering a parameter
			// therefore means changing both strings and the list together. If setSign throws, the
			// request still goes out with an empty sign.
			try {
				sign = Tool.setSign(
					"method#memberId#poType#poNo#sessionId#appKey#v#locale#messageFormat",
					"po.memberOrder" + "#" + memberId +"#"+poTyPe +"#"+ poNo +"#"+ LhmartApplication.getInstance().IMEI
							+ "#00002" + "#1.0" + "#zh_CN" + "#json");
			} catch (Exception e) {
				e.printStackTrace();
			}
			final List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "po.memberOrder"));
			list.add(new BasicNameValuePair("memberId", memberId));
			list.add(new BasicNameValuePair("poType", poTyPe));
			list.add(new BasicNameValuePair("poNo", poNo));
			list.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			list.add(new BasicNameValuePair("appKey", "00002"));
			list.add(new BasicNameValuePair("v", "1.0"));
			list.add(new BasicNameValuePair("locale", "zh_CN"));
			list.add(new BasicNameValuePair("messageFormat", "json"));
			list.add(new BasicNameValuePair("sign", sign));
			Thread thread=new Thread(){
				public void run() {
					super.run();
					try {
						String reString = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", list);
						// Reads the poType field rather than the poTyPe argument; onCreate sets
						// the field to the same value before calling, so the two agree.
						if (poType.equals("07")||poType.equals("09")||poType.equals("10")) {
							posBean=new AnalyzeJSON().getMobliePosBean(reString);
						}else {
							posBean=new AnalyzeJSON().getPosBean(reString);
						}
						
						// Views must be built on the UI thread, so the chosen init method is
						// posted through cwjHandler; the posted task runs after posBean has been
						// assigned above.
						cwjHandler.post(new Runnable() {
							public void run() {
								if (posBean.getPoType().equals("07")||posBean.getPoType().equals("09")||posBean.getPoType().equals("10")) {
									initmoblie();
								}else {
									init();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Reached after both success and a caught exception, so the progress dialog
					// closes either way; on failure no layout is set.
					dismissDialog();
				};
			};
			thread.start();
		}else {
			showMsg(R.string.net_error);
			dismissDialog();
		}
	}
	
	
	/**
	 * 初始化组件
	 */
	private void init(){
		// setContentView must come first, because every findViewById below looks in this layout.
		this.setContentView(R.layout.activity_order_details);
		scroll=(WcScrollView) findViewById(R.id.scrollview);
		scroll.setmListener(onScrollListener);
		//头部设置
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.order_details);	
		back_btn.setOnClickListener(this);
		//中部设置
		linear=(LinearLayout) findViewById(R.id.viewparent);
		// The list is created in code and is attached to the viewparent container only by the last
		// line of this method.
		listView=new ListView(this);
		//底部设置
		btnButton=(Button) findViewById(R.id.btn_checkwuliu);
		btnButton.setOnClickListener(this);
		ImageButton ibButton=(ImageButton) findViewById(R.id.addadrees);
		ibButton.setOnClickListener(this);
		ibButton.setImageResource(R.drawable.icon_point);
		//设置订单状态
		TextView txt_orderstate=(TextView) findViewById(R.id.txt_orderstate);
		// Status 04 hides the cancel and logistics buttons and shows the cancel reason. 03 only
		// sets the label and leaves visibility as the layout defines it. 02, 01 and 00 show both
		// buttons. Any other status leaves the label unset.
		if (this.posBean!=null&&posBean.getPoStatus().equals("04")) {//取消订单
			txt_orderstate.setText(R.string.orders_state04);
			findViewById(R.id.addadrees).setVisibility(View.INVISIBLE);
			btnButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.txt_orderquxiaoyunaying1).setVisibility(View.VISIBLE);
			TextView textView=(TextView) findViewById(R.id.txt_orderquxiaoyunaying2);
			textView.setVisibility(View.VISIBLE);
			String reason=""+posBean.getCancelCause();
			textView.setText(reason);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("03")) {
			txt_orderstate.setText(R.string.orders_state03);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("02")) {
			txt_orderstate.setText(R.string.orders_state02);
			findViewById(R.id.addadrees).setVisibility(View.VISIBLE);
			btnButton.setVisibility(View.VISIBLE);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("01")) {
			txt_orderstate.setText(R.string.orders_state01);
			findViewById(R.id.addadrees).setVisibility(View.VISIBLE);
			btnButton.setVisibility(View.VISIBLE);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("00")) {
			txt_orderstate.setText(R.string.orders_state00);
			findViewById(R.id.addadrees).setVisibility(View.VISIBLE);
			btnButton.setVisibility(View.VISIBLE);
		}
		if (this.posBean!=null) {
			TextView tBill=(TextView) findViewById(R.id.txt_ordernumber);
			tBill.setText(posBean.getPoId());
			TextView tDate=(TextView) findViewById(R.id.txt_orderdate);
			tDate.setText(posBean.getCdate());
			TextView tiTextView=(TextView) findViewById(R.id.txt_orderZipcode);
			// Both a null zipcode and the literal text "null" from the server hide the value and
			// its label; for example, a zipcode of "null" removes both views.
			if (posBean.getZipcode()!=null&&!posBean.getZipcode().equals("null")) {
				tiTextView.setText(""+posBean.getZipcode());
			}else {
				tiTextView.setVisibility(View.GONE);
				findViewById(R.id.txtyoubian).setVisibility(View.GONE);
			}
			TextView tyTextView=(TextView) findViewById(R.id.txt_orderadress);
			tyTextView.setText(Tool.stringFilter(posBean.getAddress()));
			TextView isTextView=(TextView) findViewById(R.id.txt_orderdirection);
			isTextView.setText(posBean.getConsignee());
			TextView ibTextView=(TextView) findViewById(R.id.txt_orderdelivery);
			ibTextView.setText("普通快递");
			TextView ogTextView=(TextView) findViewById(R.id.txt_ordermoblie);
			ogTextView.setText(posBean.getConsMobile());
			TextView tTextView=(TextView) findViewById(R.id.txt_aod_count);
			tTextView.setText("￥"+posBean.getSumTotal());
			//发票信息
			TextView fp_gongs=(TextView) findViewById(R.id.txt_fapiaogongs);
			TextView fp_types=(TextView) findViewById(R.id.txt_fapiaoleixing);
			//付款方式
			TextView payTextView=(TextView) findViewById(R.id.txt_payfangshi);
			// Payment "02" or "2" shows online banking; every other value, including an
			// unrecognised one, shows cash on delivery.
			if (posBean.getPayment().equals("02")||posBean.getPayment().equals("2")) {//在线支付
				payTextView.setText("网上银行");
			}else {
				payTextView.setText("货到付款");
			}
			//设置发票信息
			if (posBean.getInvoiceType()!=null&&posBean.getInvoiceType().equals("1")) {
				fp_types.setText("个人");
				fp_gongs.setText(posBean.getInvoiceTitle());
			}else if (posBean.getInvoiceType()!=null&&posBean.getInvoiceType().equals("2")) {
				fp_types.setText("单位");
				fp_gongs.setText(posBean.getInvoiceTitle());
			}
			TextView tsumTextView=(TextView) findViewById(R.id.txt_aod_countnum);
			tsumTextView.setText("共"+posBean.getQuantity()+"件");
			
		}
		int dh=(int) getResources().getDimension(R.dimen.my_orderhight);
		// poType 04 lists the children of the first GoodsBean through the five-argument adapter.
		// Any other non-null type lists the order's goods through the three-argument adapter. A
		// null poType sets no adapter.
		if(this.poType!=null&&this.poType.equals("04")){
			GoodsBean goodsBean=posBean.getGoodsBeans().get(0);
			orderChildrenListAdapter=new OrderChildrenListAdapter(posBean,goodsBean.getArrayList(),this,1,1);
			listView.setAdapter(orderChildrenListAdapter);
		}else if (this.poType!=null) {
			orderChildrenListAdapter=new OrderChildrenListAdapter(posBean, this,1);
			listView.setAdapter(orderChildrenListAdapter);
		}
		//item 点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(OrderDetailsActivity.this, CommodityDetailsActivity.class);
				CategoryPruducts categoryPruducts=new CategoryPruducts();
				// The adapter's item at the clicked position is a GoodsBean; only its itemId is
				// copied into a new CategoryPruducts, which the product screen receives under
				// BEAN.
				final GoodsBean goodsBean=(GoodsBean) orderChildrenListAdapter.getItem(position);
				categoryPruducts.setItemId(goodsBean.getItemId());
				intent.putExtra("BEAN", categoryPruducts);
				startActivity(intent);
			}
		});
		linear.addView(listView);
		
	}
	
	/**
	 * 初始化手机
	 */
	private void initmoblie(){
		// Same header, status and button handling as init, but with the other layout. The payment
		// text goes into txt_orderdelivery, and the item count comes from getCount instead of
		// getQuantity.
		this.setContentView(R.layout.activity_order_detailsmoblie);
		scroll=(WcScrollView) findViewById(R.id.scrollview);
		scroll.setmListener(onScrollListener);
		//头部设置
		back_btn=(ImageButton) findViewById(R.id.back_btn);
		title_tv=(TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.order_details);	
		back_btn.setOnClickListener(this);
		//中部设置
		linear=(LinearLayout) findViewById(R.id.viewparent);
		listView=new ListView(this);
		//底部设置
		btnButton=(Button) findViewById(R.id.btn_checkwuliu);
		btnButton.setOnClickListener(this);
		ImageButton ibButton=(ImageButton) findViewById(R.id.addadrees);
		ibButton.setOnClickListener(this);
		ibButton.setImageResource(R.drawable.icon_point);
		//设置订单状态
		TextView txt_orderstate=(TextView) findViewById(R.id.txt_orderstate);
		if (this.posBean!=null&&posBean.getPoStatus().equals("04")) {//取消订单
			txt_orderstate.setText(R.string.orders_state04);
			findViewById(R.id.addadrees).setVisibility(View.INVISIBLE);
			btnButton.setVisibility(View.INVISIBLE);
			findViewById(R.id.txt_orderquxiaoyunaying1).setVisibility(View.VISIBLE);
			TextView textView=(TextView) findViewById(R.id.txt_orderquxiaoyunaying2);
			textView.setVisibility(View.VISIBLE);
			String reason=""+posBean.getCancelCause();
			textView.setText(reason);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("03")) {
			txt_orderstate.setText(R.string.orders_state03);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("02")) {
			txt_orderstate.setText(R.string.orders_state02);
			findViewById(R.id.addadrees).setVisibility(View.VISIBLE);
			btnButton.setVisibility(View.VISIBLE);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("01")) {
			txt_orderstate.setText(R.string.orders_state01);
			findViewById(R.id.addadrees).setVisibility(View.VISIBLE);
			btnButton.setVisibility(View.VISIBLE);
		}else if (this.posBean!=null&&posBean.getPoStatus().equals("00")) {
			txt_orderstate.setText(R.string.orders_state00);
			findViewById(R.id.addadrees).setVisibility(View.VISIBLE);
			btnButton.setVisibility(View.VISIBLE);
		}
		if (this.posBean!=null) {
			TextView tBill=(TextView) findViewById(R.id.txt_ordernumber);
			tBill.setText(posBean.getPoId());
			TextView tDate=(TextView) findViewById(R.id.txt_orderdate);
			tDate.setText(posBean.getCdate());
			TextView uTextView=(TextView) findViewById(R.id.txt_orderdelivery);
			
			if (posBean.getPayment().equals("02")||posBean.getPayment().equals("2")) {//在线支付
				uTextView.setText("网上银行");
			}else {
				uTextView.setText("货到付款");
			}
			
			
			TextView tTextView=(TextView) findViewById(R.id.txt_aod_count);
			tTextView.setText("￥"+posBean.getSumTotal());
			TextView tsumTextView=(TextView) findViewById(R.id.txt_aod_countnum);
			tsumTextView.setText("共"+posBean.getCount()+"件");
			
		}
		// This local list is the one in the layout and receives the ChildrenAdapter. The listView
		// field stays a detached ListView and orderChildrenListAdapter is never set here.
		ListView listView=(ListView) findViewById(R.id.listview);
		OrderListMoblieAdapter.ChildrenAdapter adapter=new OrderListMoblieAdapter.ChildrenAdapter(posBean, posBean.getGoodsBeans(),this);
		listView.setAdapter(adapter);
		
	}
	
	
	/**
	 * 取消订单的方法
	 * @param cString 取消的原因
	 * @param type 退款方式
	 * @return 服务器返回的结果，出错时为null
	 */
	private String deltOrder(String cString,int type) {
		String string = null;
		try {
			String sign="";
			// When settle is "0", the backMode key is left out of both the signed key list and the
			// request; otherwise it is in both. For example, settle "1" with type 0 signs and
			// sends backMode="0".
			if (posBean.getSettle().equals("0")) {
				sign = Tool.setSign("method#poNo#causes#memberId#sessionId#appKey#v#locale#messageFormat",
						"po.cancel" + "#" + posBean.getPoId() +"#"+cString +"#"+getMemberID()+"#"
						+LhmartApplication.getInstance().IMEI+"#00002" + "#1.0" + "#zh_CN" + "#json");
			}else {
				sign = Tool.setSign("method#poNo#causes#backMode#memberId#sessionId#appKey#v#locale#messageFormat",
						"po.cancel" + "#" + posBean.getPoId() + "#" + cString
								+ "#" + type + "#" + getMemberID() + "#"
								+ LhmartApplication.getInstance().IMEI + "#00002" + "#1.0"
								+ "#zh_CN" + "#json");
			}
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			list.add(new BasicNameValuePair("method", "po.cancel"));
			list.add(new BasicNameValuePair("memberId", getMemberID()));
			list.add(new BasicNameValuePair("poNo", posBean.getPoId()));
			list.add(new BasicNameValuePair("causes", cString));
			if (!posBean.getSettle().equals("0")) {
				list.add(new BasicNameValuePair("backMode", "" + type));
			}
			list.add(new BasicNameValuePair("sessionId", LhmartApplication.getInstance().IMEI));
			list.add(new BasicNameValuePair("appKey", "00002"));
			list.add(new BasicNameValuePair("v", "1.0"));
			list.add(new BasicNameValuePair("locale", "zh_CN"));
			list.add(new BasicNameValuePair("messageFormat", "json"));
			list.add(new BasicNameValuePair("sign", sign));
			// Network and signing errors are caught and logged, so the method returns null instead
			// of throwing.
			string = AsyncHttp.getResultPost("https://203.0.113.8/lhb2cservice/router?", list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	
	/**
	 * 在后台线程中取消订单
	 * @param cString 取消的原因
	 * @param type 退款方式
	 */
	private void deltOrderThread(final String cString,final int type){
		new Thread(new Runnable() {
			public void run() {
				// The blocking request runs off the UI thread; only the handling of the result is
				// posted back through cwjHandler.
				String string =deltOrder(cString,type);
				final ResultBean resultBean=ResultBean.getResultBean(string);
				cwjHandler.post(new Runnable() {
					public void run() {
						
						// On success the logistics button is hidden and ischang is set, so
						// onBackPressed reports the cancel to the caller; on failure only the
						// message is shown.
						if (resultBean.isBool()) {
							btnButton.setVisibility(View.GONE);
							ischang=true;
							showMsg("取消订单成功！");
						}else {
							showMsg("取消订单失败！");
						}
					}
				});
				
			}
		}).start();
	}
	@Override
	public void run() {
		
	}

	
	//取消订单
		public void showMyDialog() {
			
			// The dialog view is inflated fresh on each call, so a previous reason or radio choice
			// is not kept.
			final View myview=LayoutInflater.from(this).inflate(R.layout.dialogcancelist, null);
			final EditText editText=(EditText) myview.findViewById(R.id.dia_edit_cance);
			RadioButton radx=(RadioButton) myview.findViewById(R.id.yes);
			RadioButton rady=(RadioButton) myview.findViewById(R.id.no);
			
			new AlertDialog.Builder(this)
			.setTitle(R.string.orders_cancelist)
			.setView(myview)
			.setPositiveButton(
					"确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							String cString=editText.getText().toString();
							// An empty reason only shows a prompt: no request is sent, and the
							// dialog closes as it does for any positive button press.
							if (cString.equals("")) {
								showMsg("请输入取消原因！");
							}else {
								// The yes radio maps to refund mode 0 and any other choice to 1;
								// deltOrder sends this value only when the order's settle value is
								// not "0".
								deltOrderThread(cString,radx.isChecked()?0:1);
								
							}
							
							
						}
					})
			.setNegativeButton(
					"取消",
					new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							
							
						}
					}).show();
		}
	
		private WcScrollView.OnScrollListener onScrollListener=new WcScrollView.OnScrollListener() {
			
			@Override
			public void onScroll() {
				// On each scroll the adapter receives the list through notmessage; the null check
				// covers the initmoblie layout, which never sets the adapter.
				if (orderChildrenListAdapter!=null) {
					orderChildrenListAdapter.notmessage(listView);
				}
			}
		}; 
}
