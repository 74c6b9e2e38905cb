/*
 * Extends ListView with pull-to-refresh. The header inflated in init gets a negative top padding
 * equal to its own height, which hides it. onTouchEvent records where a drag starts at the top and
 * turns the finger distance divided by RATIO into padding. It moves through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH, and on release to REFRESHING, while changeHeaderViewByState sets the arrow,
 * spinner, tip and padding for each state. Pulls are ignored while REFRESHING, so
 * onRefreshComplete must be called after the reload to reach DONE again.
 */
package com.elnenix.volunteer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnenix.volunteer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新列表: its first header is refreshlistview_head, hidden above the list. Pulled down from
 * the top past the head's height (the finger moves RATIO times that) and released, it shows
 * "正在刷新..." and calls OnRefreshListener.onRefresh(); onRefreshComplete() hides the head again.
 */
public class RefreshListView extends ListView {

	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	/**
	 * With a head 60 px high, the finger must travel 180 px before a release refreshes.
	 */
	private static final int RATIO = 3;

	private LinearLayout headView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private RotateAnimation animation, reverseAnimation;
	private int headContentHeight;
	private int state = DONE;
	/**
	 * True once startY holds the Y where a drag at the top began; cleared on up or cancel.
	 */
	private boolean isRecored;
	private int startY;
	private OnRefreshListener refreshListener;

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refreshlistview_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// measure(0, 0) passes UNSPECIFIED specs, so the unattached head reports its natural
		// height, which the padding then hides exactly.
		headView.measure(0, 0);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// Added as not selectable and before any other header, so it is position 0 and taps on it
		// are no item clicks.
		addHeaderView(headView, null, false);

		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		// setFillAfter keeps the arrow turned to -180 after the animation, until reverseAnimation
		// or clearAnimation turns it back.
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (isAtTop()) {
				isRecored = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts recording once the list reaches its top,
			// so scrolling up flows into a pull without lifting the finger.
			if (!isRecored && isAtTop()) {
				isRecored = true;
				startY = y;
			}
			if (isRecored && state != REFRESHING) {
				// Example with a 60 px head and startY 100: y 250 gives pull 50, PULL_TO_REFRESH
				// and padding -10; y 300 gives pull 66, RELEASE_TO_REFRESH and padding 6.
				int pull = (y - startY) / RATIO;
				if (pull <= 0) {
					if (state != DONE) {
						changeHeaderViewByState(DONE);
					}
				} else {
					// Keeps the list at position 0, the head, while it is being pulled open.
					setSelection(0);
					if (pull >= headContentHeight) {
						if (state != RELEASE_TO_REFRESH) {
							changeHeaderViewByState(RELEASE_TO_REFRESH);
						}
					} else if (state != PULL_TO_REFRESH) {
						changeHeaderViewByState(PULL_TO_REFRESH);
					}
					headView.setPadding(0, pull - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (state == RELEASE_TO_REFRESH) {
				changeHeaderViewByState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// a short pull (or a cancelled one) goes back
		case MotionEvent.ACTION_CANCEL:
			// Falls through from ACTION_UP. A REFRESHING state set just above matches neither
			// test, so the head stays open until onRefreshComplete.
			if (state == RELEASE_TO_REFRESH || state == PULL_TO_REFRESH) {
				changeHeaderViewByState(DONE);
			}
			isRecored = false;
			break;
		}
		// The event still reaches ListView, so normal scrolling and item taps work alongside the
		// pull.
		return super.onTouchEvent(event);
	}

	// The hidden head is 0 high and may be left out of the layout (when the list is not in touch
	// mode), so the list is also at its top when row 1 starts at the top edge.
	private boolean isAtTop() {
		int first = getFirstVisiblePosition();
		return first == 0 || (first == 1 && getChildCount() > 0
				&& getChildAt(0).getTop() >= getListPaddingTop());
	}

	/**
	 * 0 release to refresh, 1 pull to refresh, 2 refreshing, 3 done (head hidden).
	 */
	public void changeHeaderViewByState(int state) {
		// oldState lets PULL_TO_REFRESH turn the arrow back only when the finger moves back below
		// the threshold from RELEASE_TO_REFRESH.
		int oldState = this.state;
		this.state = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("松开刷新");
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			break;
		case PULL_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			arrowImageView.clearAnimation();
			if (oldState == RELEASE_TO_REFRESH) {
				arrowImageView.startAnimation(reverseAnimation);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole head while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText("正在刷新...");
			break;
		case DONE:
			headView.setPadding(0, -headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText("下拉刷新");
			break;
		}
	}

	/**
	 * Back to done, with the time of this update under the tip.
	 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState(DONE);
	}

	/**
	 * Holds one listener, and a new one replaces the old. With none set, a release still shows the
	 * refreshing head, which stays until onRefreshComplete.
	 */
	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
