/*
 * Builds the home screen: shortcut buttons that open other activities, an auto-flipping
 * advertising carousel and a stack of category sections. The block list comes from the
 * application-level cache when it is non-empty; otherwise getDate fetches it on a background
 * thread and posts the UI work to the activity's handler. Element 0 of the block list feeds the
 * carousel through its first sub-block's items, and every later element becomes one category
 * section in setSort. A successful fetch is stored back into the application, so later views of
 * this fragment skip the request.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.GalleryAdapter;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.BuyActivity;
import com.aldadex.lhmartm.amos.activity.CollectionActivity;
import com.aldadex.lhmartm.amos.activity.LoginActivity;
import com.aldadex.lhmartm.amos.activity.PromotionActivity;
import com.aldadex.lhmartm.amos.activity.RecentlyViewedActivity;
import com.aldadex.lhmartm.amos.activity.RechargeActivity;
import com.aldadex.lhmartm.amos.activity.ScanActivity;
import com.aldadex.lhmartm.amos.activity.SearchActivity;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.bean.SubBlockBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;

public class HomeFragment extends Fragment implements View.OnClickListener,GestureDetector.OnGestureListener {
	private LinearLayout view_ll,sort_ll,promotions_ll,buy_ll,collection_ll,recharge_ll,scan_ll;
	private EditText search_et;
	private ViewFlipper flipper;
	private GestureDetector detector;
	/**
	 * Written by the fetch thread and read by the posted runnable. When non-empty, element 0 must
	 * hold at least one sub-block, or the carousel lookup throws.
	 */
	private ArrayList<BlockBean> blockBeans;
	/**
	 * Set in getDate just before the fetch thread starts, which reads it on that thread.
	 */
	private String url;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化控件；有缓存的首页数据时直接显示广告轮播和分类，否则从服务器获取
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_home, container,false);
		view_ll = (LinearLayout) v.findViewById(R.id.view_ll);
		sort_ll = (LinearLayout) v.findViewById(R.id.sort_ll);
		promotions_ll = (LinearLayout) v.findViewById(R.id.promotions_ll);
		buy_ll = (LinearLayout) v.findViewById(R.id.buy_ll);
		collection_ll = (LinearLayout) v.findViewById(R.id.collection_ll);
		recharge_ll = (LinearLayout) v.findViewById(R.id.recharge_ll);
		scan_ll = (LinearLayout) v.findViewById(R.id.scan_ll);
		
		search_et = (EditText) v.findViewById(R.id.home_search_et);
		flipper = (ViewFlipper) v.findViewById(R.id.home_ViewFlipper);
		
		search_et.setOnClickListener(this);
		promotions_ll.setOnClickListener(this);
		buy_ll.setOnClickListener(this);
		collection_ll.setOnClickListener(this);
		recharge_ll.setOnClickListener(this);
		scan_ll.setOnClickListener(this);
		view_ll.setOnClickListener(this);
		
		// The detector sends gestures to this fragment's callbacks below. Only onFling acts on
		// them; the others return false or do nothing.
		detector = new GestureDetector(this);
		
		blockBeans = ((BaseActivity) getActivity()).application.blockBeans;
		// The cache is used only when it has at least one block. A null or empty cache triggers a
		// network fetch instead.
		if(blockBeans!=null&&blockBeans.size()>0){
			setAdvertising(blockBeans.get(0).getList().get(0).getList());
			setSort(blockBeans);
		}else{
			getDate();
		}
		
		return v;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The clicked view is matched by identity against the stored fields, so a click from any
		// other view does nothing.
		if(v==search_et){//搜索框－点击跳转到搜索Activity
			((BaseActivity)getActivity()).intent(getActivity(), SearchActivity.class);
		}else if(v==promotions_ll){
			intent = new Intent(getActivity(), PromotionActivity.class);
			startActivity(intent);
		}else if(v==buy_ll){
			((BaseActivity)getActivity()).intent(getActivity(), BuyActivity.class);
		}else if(v==collection_ll){
			// Favourites need a signed-in member. A null or empty member ID sends the user to the
			// login screen instead.
			if(((BaseActivity)getActivity()).getMemberID()==null||((BaseActivity)getActivity()).getMemberID().equals(""))
				((BaseActivity)getActivity()).intent(getActivity(), LoginActivity.class);
			else
				((BaseActivity)getActivity()).intent(getActivity(), CollectionActivity.class);
		}else if(v==recharge_ll){
			((BaseActivity)getActivity()).intent(getActivity(), RechargeActivity.class);
		}else if(v==scan_ll){
			((BaseActivity)getActivity()).intent(getActivity(), ScanActivity.class);
		}else if(v==view_ll){
			((BaseActivity)getActivity()).intent(getActivity(), RecentlyViewedActivity.class);
		}
		
	}

	/**
	 * 轻滑相关
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * 轻滑相关
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean result = false;
		
		// A horizontal travel of more than 120 pixels counts as a swipe. For example, going from
		// x=300 to x=150 gives 150, so the next frame slides in from the right. Going from 150 to
		// 300 gives -150 and shows the previous frame. Any travel between -120 and 120 returns
		// false.
		if(e1.getX()-e2.getX() > 120){
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_in));
			this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
					R.anim.push_left_out));
			this.flipper.showNext();
            result = true;
		}else if(e1.getX()-e2.getX() < -120){
			this.flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
		    R.anim.push_right_in));
	        this.flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
		                R.anim.push_right_out));
	        this.flipper.showPrevious();
	        result = true;
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
	
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		
		return false;
	}
	
	/**
	 *  获取服务器响应的json数据，保存在blockBeans中并设置广告轮播和分类
	 */
	private void getDate() {
		final BaseActivity baseActivity = (BaseActivity) getActivity();
		// With no network, the message is shown and the dialog dismissed, and no request is made.
		boolean isnet = baseActivity.checkNetWorkStatus(getActivity());
		if (isnet) {
			((BaseActivity) getActivity()).showDialog_addlistener();
			
			String sign = "";
			try {
				// The parameter names and their values are both joined with '#' in the same order,
				// and the values must match the query string built below. If signing throws, the
				// stack trace is printed and the request is still sent.
				sign = Tool.setSign(
						"method#classId#sessionId#appKey#v#locale#messageFormat",
						"block.getPageBlockAllDatas#index.view#"
								+ LhmartApplication.getInstance().IMEI
								+ "#YOUR_APP_KEY#1.0#zh_CN#json");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			 url = "https://203.0.113.8/lhb2cservice/router?method=block.getPageBlockAllDatas&classId=index.view"
					+ "&sessionId="
					+ LhmartApplication.getInstance().IMEI
					+ "&appKey=YOUR_APP_KEY&v=1.0&locale=zh_CN&messageFormat=json&sign="
					+ sign;
			// The HTTP call and JSON parsing run off the main thread. Only the view changes are
			// posted to the activity's handler.
			Thread t2 = new Thread() {
				public void run() {
					super.run();
					String result;
					try {
						result = new AsyncHttp().getResult(url);
						HomeFragment.this.blockBeans = new AnalyzeJSON().getHomeJson(result);
						baseActivity.cwjHandler.post(new Runnable()
						{
							@Override
							public void run() {
								// The fragment may have been detached before the posted runnable
								// runs. In that case it returns without touching any views.
								if(getActivity()==null){
									return;
								}
								// A null or empty parse result shows a "no data" message and
								// leaves the application cache unchanged.
								if(blockBeans==null||blockBeans.size()==0){
									((BaseActivity) getActivity()).showMsg(R.string.data_null);
									return;
								}else{
									setAdvertising(blockBeans.get(0).getList().get(0).getList());
									setSort(blockBeans);
									((BaseActivity) getActivity()).application.setBlockBeans(blockBeans);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This runs after the post is queued, or after an exception, so the dialog
					// closes in both cases. It can close before the posted UI work has run.
					baseActivity.dismissDialog();
				}
			};
			t2.start();
		}else{
			((BaseActivity) getActivity()).showMsg(R.string.net_error);
			((BaseActivity)getActivity()).dismissDialog();
		}
	}

	/**广告轮播*/
	public void setAdvertising(ArrayList<ItemBean> list) {
		// Each item becomes one carousel frame. Each frame also gets its own full row of indicator
		// dots, with one dot highlighted for that frame.
		for (int i = 0; i < list.size(); i++) {
			RelativeLayout frame = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.content, null);
			ImageView imageView = (ImageView) frame.findViewById(R.id.imageView);
			((BaseActivity)getActivity()).imageFetcher.loadImage(list.get(i).getAdImg(), imageView);
			for(int j = 0;j<list.size();j++){
				ImageView image = new ImageView(getActivity());
				// Dots are placed right to left at x = 480 - 32*(j+2), so j=0 sits at x=416. Frame
				// i highlights dot j = size-1-i. With 3 items, frame 0 highlights j=2 at x=352,
				// the leftmost dot. The highlight therefore moves rightward as the frames advance.
				if(i==(list.size()-j-1))
					image.setImageResource(R.drawable.dot_c);
				else
					image.setImageResource(R.drawable.dot);
				AbsoluteLayout layout = new AbsoluteLayout(getActivity());
				// The dot size (15x15) and its position (y=250) are absolute pixel values that do
				// not depend on screen size.
				AbsoluteLayout.LayoutParams lp1 = new AbsoluteLayout.LayoutParams(15, 15, 480-32*(j+2), 250);
				layout.addView(image,lp1);
				frame.addView(layout);
			}
			flipper.addView(frame);
		}
		// The frames switch every 3000 ms. Flings can still move the carousel forward or back
		// between the automatic flips.
		flipper.setFlipInterval(3000);
		flipper.startFlipping();
	}
	
	public void setSort(ArrayList<BlockBean> blockBeans) {
		// Starts at 1 because block 0 is used for the carousel. A list with only one block adds no
		// sections.
		for(int i=1;i<blockBeans.size();i++){
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_sort_content, null);
			Gallery gallery = (Gallery) view.findViewById(R.id.gallery);
			final ImageView imageView1 = (ImageView) view.findViewById(R.id.image1);
			final ImageView imageView2 = (ImageView) view.findViewById(R.id.image2);
			final ImageView imageView3 = (ImageView) view.findViewById(R.id.image3);
			TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
			final ArrayList<SubBlockBean> list = blockBeans.get(i).getList(); 
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gallery.getLayoutParams();  
			// The negative left margin of 580 shifts the gallery left, while the other margins
			// keep their layout values.
			mlp.setMargins(-580 , mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
			GalleryAdapter gAdapter = new GalleryAdapter(getActivity(), list);
			gallery.setAdapter(gAdapter);
			title_tv.setText(blockBeans.get(i).getDisplayName());
			((BaseActivity) getActivity()).imageFetcher.loadImage(list.get(0).getList().get(0).getAdImg(), imageView1);
			((BaseActivity) getActivity()).imageFetcher.loadImage(list.get(0).getList().get(1).getAdImg(), imageView2);
			((BaseActivity) getActivity()).imageFetcher.loadImage(list.get(0).getList().get(2).getAdImg(), imageView3);
			
			//画廊点击事件
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					GalleryAdapter adapter = (GalleryAdapter) adapterView.getAdapter();
					// Marks the tapped tab in the adapter, shows the sub-block name, then loads
					// the three images from that sub-block's first three items.
					adapter.setSelectedTab(position);
					((BaseActivity) getActivity()).showMsg(list.get(position).getBlockName());
					((BaseActivity) getActivity()).imageFetcher.loadImage(list.get(position).getList().get(0).getAdImg(), imageView1);
					((BaseActivity) getActivity()).imageFetcher.loadImage(list.get(position).getList().get(1).getAdImg(), imageView2);
					((BaseActivity) getActivity()).imageFetcher.loadImage(list.get(position).getList().get(2).getAdImg(), imageView3);
				}
			});
			// Sections are appended to sort_ll in block order.
			sort_ll.addView(view);
		}
	}
	
}
