/*
 * Builds the header and footer in code, then follows vertical drags in onTouchEvent. At the top, a
 * drag grows the header container's height; at the bottom, it grows the footer content's bottom
 * margin; OFFSET_RADIO damps both. On release, a header taller than its content starts a refresh
 * and a footer margin above PULL_LOAD_MORE_DELTA starts loading. One Scroller then animates that
 * part back, with computeScroll applying each frame and mScrollBackHeader choosing the part.
 * mPullRefreshing and mPullLoading block repeated callbacks until stopRefresh and stopLoadMore
 * clear them.
 */
package com.aldadex.lhmart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.aldadex.lhmartm.R;

/**
 * ListView with a pull-down refresh header (always row 0, so item positions start at 1) and a
 * load-more footer. Pulling the header past its height and letting go calls onRefresh; pulling
 * the footer up, or tapping it, calls onLoadMore while loading is enabled. The header and footer
 * are built in code.
 */
public class XListView extends ListView {
	/**
	 * Header and footer share these three states.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;
	/**
	 * For example, a 90 px finger move changes the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;// drag is damped by this factor
	private static final int PULL_LOAD_MORE_DELTA = 50;// footer pull that starts loading, px
	/**
	 * In milliseconds, for both scroll-backs.
	 */
	private static final int SCROLL_DURATION = 400;

	/**
	 * -1 marks that no drag is being tracked; any release or cancel resets it.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Header and footer share one Scroller, so starting one scroll-back replaces a scroll-back
	 * still running on the other.
	 */
	private boolean mScrollBackHeader;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHintView;
	private TextView mHeaderTimeView;
	/**
	 * The content's natural height. A pull must exceed it to reach READY, and the header rests at
	 * this height while refreshing.
	 */
	private int mHeaderViewHeight;
	private int mHeaderState = STATE_NORMAL;
	/**
	 * True from a release past the threshold until stopRefresh.
	 */
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private RelativeLayout mFooterViewContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	/**
	 * True from startLoadMore until stopLoadMore.
	 */
	private boolean mPullLoading;
	/**
	 * Makes sure the footer is added only on the first setAdapter.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);

		// Header: the content sits at the bottom of a container whose height is the pulled distance.
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderViewContent = new RelativeLayout(context);
		mHeaderViewContent.setId(R.id.xlistview_header_content);
		int pad = dp(10);
		mHeaderViewContent.setPadding(0, pad, 0, pad);
		LinearLayout text = new LinearLayout(context);
		// The id lets the arrow be placed LEFT_OF this text block.
		text.setId(R.id.xlistview_header_text);
		text.setOrientation(LinearLayout.VERTICAL);
		text.setGravity(Gravity.CENTER);
		mHeaderHintView = new TextView(context);
		mHeaderHintView.setId(R.id.xlistview_header_hint_textview);
		text.addView(mHeaderHintView);
		LinearLayout timeRow = new LinearLayout(context);
		TextView timeLabel = new TextView(context);
		timeLabel.setText(R.string.xlistview_header_last_time);
		timeLabel.setTextSize(12);
		timeRow.addView(timeLabel);
		mHeaderTimeView = new TextView(context);
		mHeaderTimeView.setId(R.id.xlistview_header_time);
		mHeaderTimeView.setTextSize(12);
		timeRow.addView(mHeaderTimeView);
		text.addView(timeRow);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mHeaderViewContent.addView(text, textParams);
		mHeaderArrow = new ImageView(context);
		mHeaderArrow.setId(R.id.xlistview_header_arrow);
		mHeaderArrow.setImageResource(R.drawable.xlistview_arrow);
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(dp(24), dp(30));
		arrowParams.addRule(RelativeLayout.LEFT_OF, R.id.xlistview_header_text);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowParams.rightMargin = dp(30);
		mHeaderViewContent.addView(mHeaderArrow, arrowParams);
		mHeaderProgress = new ProgressBar(context);
		mHeaderProgress.setId(R.id.xlistview_header_progressbar);
		mHeaderProgress.setVisibility(View.INVISIBLE);
		// Copying the arrow's params puts the progress bar in the arrow's spot; setHeaderState
		// shows one or the other.
		mHeaderViewContent.addView(mHeaderProgress, new RelativeLayout.LayoutParams(arrowParams));
		mHeaderView.addView(mHeaderViewContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A height of 0 hides the header until it is pulled.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// The hint text is set before measuring, so the measured height includes it.
		setHeaderState(STATE_NORMAL);
		// Measured without limits, so the natural height does not depend on the container's
		// current height of 0.
		mHeaderViewContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
		// Not selectable, so taps on the header reach no OnItemClickListener.
		addHeaderView(mHeaderView, null, false);

		// Footer: hidden until pull loading is enabled; a bottom margin grows while pulled up.
		mFooterView = new LinearLayout(context);
		mFooterViewContent = new RelativeLayout(context);
		mFooterViewContent.setId(R.id.xlistview_footer_content);
		mFooterViewContent.setPadding(pad, pad, pad, pad);
		mFooterProgress = new ProgressBar(context);
		mFooterProgress.setId(R.id.xlistview_footer_progressbar);
		mFooterProgress.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams centered = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		centered.addRule(RelativeLayout.CENTER_IN_PARENT);
		mFooterViewContent.addView(mFooterProgress, centered);
		mFooterHintView = new TextView(context);
		mFooterHintView.setId(R.id.xlistview_footer_hint_textview);
		mFooterViewContent.addView(mFooterHintView, new RelativeLayout.LayoutParams(centered));
		mFooterView.addView(mFooterViewContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The footer row exists but shows nothing until setPullLoadEnable(true).
		mFooterViewContent.setVisibility(View.GONE);
		// startLoadMore ignores taps while loading is disabled or already running.
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/**
	 * Rounds to the nearest pixel. At density 2.75, 10 dp gives 27.5 + 0.5, which is 28.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any rows the caller added, just before the first adapter.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Not selectable, so footer taps reach only its own click listener and not the
			// OnItemClickListener.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * Enabling clears a pending load flag and shows the footer in its normal state. Disabling
	 * hides the content and makes the footer ignore clicks.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterViewContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterViewContent.setVisibility(View.GONE);
		}
		mFooterView.setClickable(enable);
	}

	/**
	 * Acts only during a refresh. With the flag cleared, resetHeaderHeight then scrolls the header
	 * to 0.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * Only restores the footer text; the margin is not changed here.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	/**
	 * The arrow rotates only when the state moves into or out of READY, so calls repeated on every
	 * move event do not restart the animation. LOADING swaps the arrow for the progress bar.
	 */
	private void setHeaderState(int state) {
		if (state == STATE_LOADING) {
			mHeaderArrow.clearAnimation();
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHintView.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgress.setVisibility(View.INVISIBLE);
			if (state == STATE_READY && mHeaderState != STATE_READY) {
				mHeaderArrow.startAnimation(rotate(0, 180));
			} else if (state == STATE_NORMAL && mHeaderState == STATE_READY) {
				mHeaderArrow.startAnimation(rotate(180, 0));
			}
			mHeaderHintView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
		// Kept so the next call can detect a transition.
		mHeaderState = state;
	}

	/**
	 * Rotates about the arrow's center. fillAfter leaves it turned once the animation ends.
	 */
	private Animation rotate(float from, float to) {
		RotateAnimation animation = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(180);
		animation.setFillAfter(true);
		return animation;
	}

	/**
	 * The progress bar and the hint swap visibility; the hint text changes only outside LOADING.
	 */
	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHintView.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		if (state != STATE_LOADING) {
			mFooterHintView.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * The visible height is the LayoutParams height set by drags and animation, not a measured
	 * value.
	 */
	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		// Clamped, so pulling back up never makes the height negative.
		params.height = Math.max(0, height);
		mHeaderView.setLayoutParams(params);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mFooterViewContent.getLayoutParams();
		// Clamped to 0 in the same way as the header height.
		params.bottomMargin = Math.max(0, margin);
		mFooterViewContent.setLayoutParams(params);
	}

	/**
	 * Adds the damped delta to the height. The state becomes READY once the height exceeds the
	 * content height, but is left alone during a refresh.
	 */
	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the header row at the top while it grows.
		setSelection(0);
	}

	/** Scrolls the header back to hidden, or to its full height while refreshing. */
	private void resetHeaderHeight() {
		// If not refreshing, an 80 px header scrolls to 0. If refreshing, a 200 px header with 120
		// px content scrolls by -80 to 120. It returns early when already hidden, or when
		// refreshing at or below the content height.
		int height = getHeaderVisibleHeight();
		if (height == 0 || (mPullRefreshing && height <= mHeaderViewHeight)) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBackHeader = true;
		// The scroller's y stands for the header height; computeScroll applies it.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	/**
	 * The state is judged on the margin before clamping. For example, a margin of 40 plus a delta
	 * of 20 gives 60, which is above 50, so READY. The state is left alone while loading is
	 * disabled or running.
	 */
	private void updateFooterHeight(float delta) {
		int margin = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(margin > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBackHeader = false;
			// Animates the margin back to 0.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	/**
	 * Guarded so onLoadMore fires once per load until stopLoadMore.
	 */
	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// If ACTION_DOWN never arrived here, the first event seeds the position, so the first
		// delta is 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down. Raw screen coordinates keep the delta
			// unaffected by the header resizing the list under the finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the drag only when the top row is visible and the header is
			// already open or the finger moves down. For example, a 36 px pull grows it by 20.
			if (getFirstVisiblePosition() == 0 && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Every action other than down and move ends tracking and settles the header and footer.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts once, only from a release past the content height;
				// resetHeaderHeight then settles the header at that height.
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				// The margin is reset after the check whether or not loading started.
				if (getFooterBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list still gets every event, so normal scrolling works alongside the pull handling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame applies its y to the header height or the footer
		// margin, and postInvalidate schedules the next frame.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBackHeader) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * onRefresh comes after a release past the header threshold. onLoadMore comes from a footer
	 * pull or a footer tap while loading is enabled and not already running.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
