/*
 * Builds a home screen with an auto-rotating banner and a list of category sections, drawn from
 * block data cached on the application object or fetched over HTTP. onCreateView wires the
 * shortcut buttons, then either renders the cached blocks or calls getDate, which fetches and
 * parses on a worker thread and posts rendering back through the activity's cwjHandler.
 * setAdvertising fills the pager and the dot indicators, and setSort inflates one section view per
 * selected block into sort_ll. ScrollTask, scheduled in onStart and stopped in onStop, advances
 * currentItem and reaches the pager through handler; pagerListener keeps currentItem and the dot
 * highlight in step with the page shown. Link-type codes "1" to "5" on blocks and items choose
 * which activity a click opens.
 */
package com.aldadex.lhmartm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldadex.lhmartm.LhmartApplication;
import com.aldadex.lhmartm.R;
import com.aldadex.lhmartm.adapter.BannerAdapter;
import com.aldadex.lhmartm.amos.activity.AnnouncementsPagesActivity;
import com.aldadex.lhmartm.amos.activity.BaseActivity;
import com.aldadex.lhmartm.amos.activity.CommodityDetailsActivity;
import com.aldadex.lhmartm.amos.activity.FeaturedPagesActivity;
import com.aldadex.lhmartm.amos.activity.HumanServicesActivity;
import com.aldadex.lhmartm.amos.activity.MembCardNActivity;
import com.aldadex.lhmartm.amos.activity.OrdersCheckActivity;
import com.aldadex.lhmartm.amos.activity.RecentlyViewedActivity;
import com.aldadex.lhmartm.amos.activity.ScanActivity;
import com.aldadex.lhmartm.amos.activity.SearchActivity;
import com.aldadex.lhmartm.amos.activity.SearchTActivity;
import com.aldadex.lhmartm.bean.BlockBean;
import com.aldadex.lhmartm.bean.CategoryPruducts;
import com.aldadex.lhmartm.bean.ItemBean;
import com.aldadex.lhmartm.bean.SubBlockBean;
import com.aldadex.lhmartm.http.AsyncHttp;
import com.aldadex.lhmartm.utils.AnalyzeJSON;
import com.aldadex.lhmartm.utils.Logger;
import com.aldadex.lhmartm.utils.Tool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeMFragment extends Fragment implements View.OnClickListener {
    private EditText search_et;
    private ViewPager viewPager;
    private ViewGroup group;
    /**
     * sort_ll gets no click listener; it is the container that setSort appends its section views
     * to.
     */
    private LinearLayout recharge_ll, buy_ll, scan_ll, view_ll, order_ll,
            sort_ll;
    /**
     * Set either from the application cache in onCreateView or by the worker thread in getDate,
     * then read on the main thread when rendering.
     */
    private ArrayList<BlockBean> blockBeans;
    private int c = -1;

    /**
     * Created in onStart and shut down in onStop, so each visible period gets its own executor.
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Index of the banner page to show; written by ScrollTask on the executor thread and by
     * pagerListener on the main thread, and read by handler.
     */
    private int currentItem = 0;
    /**
     * One dot per banner item, in page order, so a page index is also a dot index; stays null
     * until setAdvertising runs, which ScrollTask checks before scrolling.
     */
    private ImageView[] images;
    /**
     * Holds the same item list that setAdvertising hands to BannerAdapter.
     */
    private ArrayList<ItemBean> itemBeans;

    /**
     * Built in getDate and read from its worker thread.
     */
    private String url;

    /**
     * Created when the fragment is constructed on the main thread, so messages are handled there;
     * ScrollTask runs on the executor thread and must not touch the ViewPager itself. The message
     * carries nothing; only currentItem is read.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            viewPager.setCurrentItem(currentItem);
        }
    };

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the shortcut fields; any other view,
        // including sort_ll, does nothing.
        if (view == search_et) {
            ((BaseActivity) getActivity()).intent(getActivity(), SearchActivity.class);
        } else if (view == buy_ll) {// 会员卡
            ((BaseActivity) getActivity()).intent(getActivity(), MembCardNActivity.class);
        } else if (view == recharge_ll) {// 便民服务
            ((BaseActivity) getActivity()).intent(getActivity(), HumanServicesActivity.class);
        } else if (view == scan_ll) {// 二维码
            ((BaseActivity) getActivity()).intent(getActivity(), ScanActivity.class);
        } else if (view == view_ll) {// 最近浏览
            ((BaseActivity) getActivity()).intent(getActivity(), RecentlyViewedActivity.class);
        } else if (view == order_ll) {// 全部订单
            ((BaseActivity) getActivity()).intent(getActivity(), OrdersCheckActivity.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View v = inflater.inflate(R.layout.fragment_homem, container, false);
        order_ll = (LinearLayout) v.findViewById(R.id.order_ll);
        view_ll = (LinearLayout) v.findViewById(R.id.view_ll);
        sort_ll = (LinearLayout) v.findViewById(R.id.sort_ll);
        buy_ll = (LinearLayout) v.findViewById(R.id.buy_ll);
        recharge_ll = (LinearLayout) v.findViewById(R.id.recharge_ll);
        scan_ll = (LinearLayout) v.findViewById(R.id.scan_ll);
        search_et = (EditText) v.findViewById(R.id.home_search_et);
        group = (ViewGroup) v.findViewById(R.id.viewGroup);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        search_et.setOnClickListener(this);
        buy_ll.setOnClickListener(this);
        recharge_ll.setOnClickListener(this);
        scan_ll.setOnClickListener(this);
        view_ll.setOnClickListener(this);
        order_ll.setOnClickListener(this);

        // 得到所有的数据
        blockBeans = ((BaseActivity) getActivity()).application.blockBeans;
        // A null or empty cache counts as missing, so only a non-empty list skips the network
        // fetch.
        if (blockBeans != null && blockBeans.size() > 0) {
            setAdvertising(blockBeans);
            setSort(blockBeans);
        } else {
            getDate();
        }
        return v;
    }

    // 开启线程获取到所有的数据，再给控件赋值
    private void getDate() {
        // The activity is captured now because getActivity() can return null after detachment, and
        // the worker still needs it for cwjHandler and dismissDialog.
        final BaseActivity activity = (BaseActivity) getActivity();
        // Offline, the user sees net_error and the dialog is dismissed; there is no retry.
        if (BaseActivity.checkNetWorkStatus(getActivity())) {
            ((BaseActivity) getActivity()).showDialog_addlistener();
            // If Tool.setSign throws, sign stays empty and the request is still sent.
            String sign = "";
            try {
                // The parameter names and their values are joined with '#' in the same order as
                // they appear in the query string.
                sign = Tool.setSign("method#classId#sessionId#appKey#v#locale#messageFormat", "block.getPageBlockAllDatas#index.view#" + LhmartApplication.getInstance().IMEI + "#00002#1.0#zh_CN#json");
            } catch (Exception e) {
                e.printStackTrace();
            }
            url = "https://203.0.113.8/lhb2cservice/router?method=block.getPageBlockAllDatas&classId=index.view&sessionId=" + LhmartApplication.getInstance().IMEI + "&appKey=00002&v=1.0&locale=zh_CN&messageFormat=json&sign=" + sign;
            // The HTTP call and JSON parsing run off the main thread; the result is stored
            // straight into the blockBeans field.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        String result = new AsyncHttp().getResult(url);
                        blockBeans = new AnalyzeJSON().getHomeData(result);

                        // Rendering is posted to the activity's handler; the getActivity() check
                        // skips it if the fragment was detached while the request ran.
                        activity.cwjHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // A null or empty result shows data_null and is not cached, so the
                                // next onCreateView fetches again.
                                if (blockBeans == null || blockBeans.size() == 0) {
                                    ((BaseActivity) getActivity()).showMsg(R.string.data_null);
                                    return;
                                }
                                // Rendering happens first, and only a non-empty list is stored in
                                // the application cache for later views.
                                setAdvertising(blockBeans);
                                setSort(blockBeans);
                                ((BaseActivity) getActivity()).application.setBlockBeans(blockBeans);
                            }
                        });
                    } catch (Exception e) {
                        // A failed fetch or parse is only printed; nothing is posted, so the
                        // screen stays empty.
                        e.printStackTrace();
                    }
                    // Runs on the worker thread whether or not the fetch succeeded, possibly
                    // before the posted rendering runs; any exception from it is ignored.
                    try {
                        activity.dismissDialog();
                    } catch (Exception e) {

                    }
                }
            };
            thread.start();
        } else {
            ((BaseActivity) getActivity()).showMsg(R.string.net_error);
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }


    // 设置广告
    public void setAdvertising(ArrayList<BlockBean> blocks) {
        // Gathers banner items from every block with partId "2", flattening each sub-block under
        // key "5" in order. Example: two sub-blocks with 3 and 2 items give 5 items, 5 dots and 5
        // pages.
        ArrayList<ItemBean> list = new ArrayList<>();
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).getPartId().equals("2")) {
                // Blocks lacking key "5", or with an empty list there, add nothing.
                if (blocks.get(i).getSubBlocks().get("5") == null || blocks.get(i).getSubBlocks().get("5").size() == 0) {
                    continue;
                }
                for (int j = 0; j < blocks.get(i).getSubBlocks().get("5").size(); j++) {
                    list.addAll(blocks.get(i).getSubBlocks().get("5").get(j).getItems());
                }
            }
        }
        itemBeans = list;
        // Sized to the item list so dot n matches page n, which ScrollTask and pagerListener rely
        // on.
        images = new ImageView[list.size()];
        // 创建imageview数组
        for (int n = 0; n < list.size(); n++) {
            // 小圆点
            images[n] = new ImageView(getActivity());
            // The first dot starts highlighted because the pager opens on page 0, matching
            // pagerListener's initial oldPosition.
            if (n == 0) {
                images[n].setBackgroundResource(R.drawable.dot_c);
            } else {
                images[n].setBackgroundResource(R.drawable.dot);
            }
            // Each dot sits in its own AbsoluteLayout at 15x15 px, offset x=25 and y=15, which
            // spaces the dots inside group.
            AbsoluteLayout layout = new AbsoluteLayout(getActivity());
            AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(15, 15, 25, 15);
            layout.addView(images[n], lp);
            // Dots are appended to group; existing children are not removed.
            this.group.addView(layout);
        }

        viewPager.setAdapter(new BannerAdapter(getActivity(), list));
        // Each call installs a new listener whose oldPosition starts at 0.
        viewPager.setOnPageChangeListener(new pagerListener());// 设置数据改变监听
    }


    /**
     * Renders one section per block with partId "8". Each block's sub-block lists are split by the
     * name of their first entry: lists whose name contains the image-ad marker feed the section
     * image, and all others feed the text links.
     */
    public void setSort(ArrayList<BlockBean> beans) {
        ArrayList<BlockBean> blockBeans = new ArrayList<>();// 筛选出分类的数据
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getPartId().equals("8")) {
                blockBeans.add(beans.get(i));
            }
        }
        for (int i = 0; i < blockBeans.size(); i++) {
            ArrayList<SubBlockBean> iSubBlockBeans = new ArrayList<>();// 存放名称是图片广告的数据
            ArrayList<SubBlockBean> tSubBlockBeans = new ArrayList<>();// 存放其余的数据
            Iterator<String> iter = blockBeans.get(i).getSubBlocks().keySet().iterator();
            while (iter.hasNext()) {
                String str = iter.next();
                // Only the first entry's name is checked, and the whole list goes to one side.
                if (blockBeans.get(i).getSubBlocks().get(str).get(0).getBlockName().contains("图片广告")) {
                    iSubBlockBeans.addAll(blockBeans.get(i).getSubBlocks().get(str));
                    continue;
                }
                tSubBlockBeans.addAll(blockBeans.get(i).getSubBlocks().get(str));
            }

            LayoutInflater lf = LayoutInflater.from(getActivity());
            View view;// 根据条件选择不同的布局
            // Layouts alternate by position: sections 0 and 2 use the "t" layout, section 1 the
            // "o" layout.
            if (i % 2 == 0) {
                // Inflated without a parent; the view is attached later through sort_ll.addView.
                view = lf.inflate(R.layout.fragment_home_sort_contentt, null);
            } else {
                view = lf.inflate(R.layout.fragment_home_sort_contento, null);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.h_image_iv);
            TextView title_tv = (TextView) view.findViewById(R.id.h_title_tv);
            title_tv.setText(blockBeans.get(i).getDisplayName());
            // The title is clickable only when the block has a link type; m and tempBean are final
            // copies captured by the listener.
            if (blockBeans.get(i).getLinkType() != null) {
                final int m = i;
                final ArrayList<BlockBean> tempBean = blockBeans;
                title_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myIntent(m, tempBean);
                    }
                });
            }
            // Text links come only from the first non-image sub-block, and only when it has items.
            if (tSubBlockBeans != null && tSubBlockBeans.size() != 0 && tSubBlockBeans.get(0).getItems() != null && tSubBlockBeans.get(0).getItems().size() != 0) {
                final ArrayList<ItemBean> list = tSubBlockBeans.get(0).getItems();
                for (int j = 0; j < list.size(); j++) {
                    final int c = j;
                    try {
                        // Each item's view id is found by name, e.g. j = 2 looks up name_tv2. An
                        // exception for one item, such as no matching view, is caught and only
                        // that item is skipped, so extra items beyond the layout's slots are
                        // dropped.
                        TextView name_tv = (TextView) view.findViewById(Tool.getFieldInt(R.id.class, "name_tv" + j));
                        name_tv.setText(list.get(j).getAdTitle());
                        name_tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Logger.getLogger().e("m--" + list.get(c).getAdTitle() + "--type--" + list.get(c).getLinkType());
                                // The same dispatch appears in the image listener and myIntent:
                                // "1" opens search with keyword, class and level; "2" a featured
                                // page; "3" product details from a CategoryPruducts holding only
                                // the item id; "4" an announcement by news id; "5" search by pro
                                // id. Other values do nothing.
                                if (list.get(c).getLinkType().equals("1")) {
                                    Intent intent = new Intent(getActivity(), SearchTActivity.class);
                                    intent.putExtra("KEYCODE", list.get(c).getParams().getKeyword());
                                    intent.putExtra("CATALOG", list.get(c).getParams().getClassId());
                                    intent.putExtra("LEVEL", list.get(c).getParams().getLevel());
                                    startActivity(intent);
                                } else if (list.get(c).getLinkType().equals("2")) {
                                    Intent intent = new Intent(getActivity(), FeaturedPagesActivity.class);
                                    intent.putExtra("TITLE", list.get(c).getAdTitle());
                                    // If reading the page name throws, the ad title is used as the
                                    // page name instead.
                                    try {
                                        intent.putExtra("NAME", list.get(c).getParams().getPageName());
                                    } catch (Exception e) {
                                        intent.putExtra("NAME", list.get(c).getAdTitle());
                                    }
                                    startActivity(intent);
                                } else if (list.get(c).getLinkType().equals("3")) {
                                    CategoryPruducts catalogBean = new CategoryPruducts();
                                    catalogBean.setItemId(list.get(c).getParams().getItemId());
                                    Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                                    intent.putExtra("BEAN", catalogBean);
                                    startActivity(intent);
                                } else if (list.get(c).getLinkType().equals("4")) {
                                    Intent intent = new Intent(getActivity(), AnnouncementsPagesActivity.class);
                                    intent.putExtra("TITLE", list.get(c).getAdTitle());
                                    intent.putExtra("NEWSID", list.get(c).getParams().getNewsId());
                                    startActivity(intent);
                                } else if (list.get(c).getLinkType().equals("5")) {
                                    Intent intent = new Intent(getActivity(), SearchTActivity.class);
                                    intent.putExtra("PROID", list.get(c).getParams().getProId());
                                    startActivity(intent);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // With no image sub-block, or one without items, the section is added without an image
            // or image click.
            if (iSubBlockBeans == null || iSubBlockBeans.size() == 0) {
                sort_ll.addView(view);
                continue;
            }
            if (iSubBlockBeans.get(0).getItems() == null || iSubBlockBeans.get(0).getItems().size() == 0) {
                sort_ll.addView(view);
                continue;
            }

            // Only the first item of the first image sub-block is shown and linked.
            final ItemBean itemBean = iSubBlockBeans.get(0).getItems().get(0);
            ((BaseActivity) getActivity()).imageFetcher.loadImage(itemBean.getAdImg(), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemBean.getLinkType().equals("1")) {
                        Intent intent = new Intent(getActivity(), SearchTActivity.class);
                        intent.putExtra("KEYCODE", itemBean.getParams().getKeyword());
                        intent.putExtra("CATALOG", itemBean.getParams().getClassId());
                        intent.putExtra("LEVEL", itemBean.getParams().getLevel());
                        startActivity(intent);
                    } else if (itemBean.getLinkType().equals("2")) {
                        Intent intent = new Intent(getActivity(), FeaturedPagesActivity.class);
                        intent.putExtra("TITLE", itemBean.getAdTitle());
                        try {
                            intent.putExtra("NAME", itemBean.getParams().getPageName());
                        } catch (Exception e) {
                            intent.putExtra("NAME", itemBean.getAdTitle());
                        }
                        startActivity(intent);
                    } else if (itemBean.getLinkType().equals("3")) {
                        CategoryPruducts catalogBean = new CategoryPruducts();
                        catalogBean.setItemId(itemBean.getParams().getItemId());
                        Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
                        intent.putExtra("BEAN", catalogBean);
                        startActivity(intent);
                    } else if (itemBean.getLinkType().equals("4")) {
                        Intent intent = new Intent(getActivity(), AnnouncementsPagesActivity.class);
                        intent.putExtra("TITLE", itemBean.getAdTitle());
                        intent.putExtra("NEWSID", itemBean.getParams().getNewsId());
                        startActivity(intent);
                    } else if (itemBean.getLinkType().equals("5")) {
                        Intent intent = new Intent(getActivity(), SearchTActivity.class);
                        intent.putExtra("PROID", itemBean.getParams().getProId());
                        startActivity(intent);
                    }
                }
            });

            // Sections are added to sort_ll in block order.
            sort_ll.addView(view);
        }
    }

    // 跳转到分类对应的界面去
    private void myIntent(int i, ArrayList<BlockBean> blockBeans) {
        // Unlike the item listeners, this uses the block's display name as the title and has no
        // fallback when reading the page name fails.
        if (blockBeans.get(i).getLinkType().equals("1")) {
            Intent intent = new Intent(getActivity(), SearchTActivity.class);
            intent.putExtra("KEYCODE", blockBeans.get(i).getParams().getKeyword());
            intent.putExtra("CATALOG", blockBeans.get(i).getParams().getClassId());
            intent.putExtra("LEVEL", blockBeans.get(i).getParams().getLevel());
            startActivity(intent);
        } else if (blockBeans.get(i).getLinkType().equals("2")) {
            Intent intent = new Intent(getActivity(), FeaturedPagesActivity.class);
            intent.putExtra("TITLE", blockBeans.get(i).getDisplayName());
            intent.putExtra("NAME", blockBeans.get(i).getParams().getPageName());
            startActivity(intent);
        } else if (blockBeans.get(i).getLinkType().equals("3")) {
            CategoryPruducts catalogBean = new CategoryPruducts();
            catalogBean.setItemId(blockBeans.get(i).getParams().getItemId());
            Intent intent = new Intent(getActivity(), CommodityDetailsActivity.class);
            intent.putExtra("BEAN", catalogBean);
            startActivity(intent);
        } else if (blockBeans.get(i).getLinkType().equals("4")) {
            Intent intent = new Intent(getActivity(), AnnouncementsPagesActivity.class);
            intent.putExtra("TITLE", blockBeans.get(i).getDisplayName());
            intent.putExtra("NEWSID", blockBeans.get(i).getParams().getNewsId());
            startActivity(intent);
        } else if (blockBeans.get(i).getLinkType().equals("5")) {
            Intent intent = new Intent(getActivity(), SearchTActivity.class);
            intent.putExtra("PROID", blockBeans.get(i).getParams().getProId());
            startActivity(intent);
        }

    }


    @Override
    public void onStart() {
        // A shut-down executor cannot be reused, so a new one is made each time. The first tick
        // comes after 1 s, then one every 7 s.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 7, TimeUnit.SECONDS);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops further ticks; a message already sent to handler can still move the pager once.
        scheduledExecutorService.shutdown();
        super.onStop();
    }

    private class ScrollTask implements Runnable {
        public void run() {
            // Runs on the executor thread; the lock on viewPager covers reading images and
            // updating currentItem.
            synchronized (viewPager) {
                // 广告尚未加载时跳过本次滚动
                if (images == null || images.length == 0) {
                    return;
                }
                // Wraps to the first page: with 5 images, 4 becomes 0.
                currentItem = (currentItem + 1) % images.length;
                // The empty message only wakes handler, which applies currentItem on the main
                // thread.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    private class pagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Starts at 0 to match the dot highlighted first in setAdvertising.
         */
        private int oldPosition = 0;

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeping currentItem in step lets the auto-scroll continue from a page the user
            // swiped to.
            currentItem = position;
            // The new dot is highlighted before the previous one is cleared, and oldPosition then
            // moves on for the next change.
            images[position].setBackgroundResource(R.drawable.dot_c);
            images[oldPosition].setBackgroundResource(R.drawable.dot);
            oldPosition = position;
        }
    }
}
