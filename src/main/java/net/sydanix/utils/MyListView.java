/*
 * A ListView with a pull-down header. The header is inflated, measured and hidden behind a
 * negative top padding equal to its own height. Touches move the state from DONE through
 * PULL_TO_REFRESH or RELEASE_TO_REFRESH to REFRESHING, and the listener is called when the finger
 * lifts past the header height. The caller must call onRefreshComplete to fold the header and
 * accept another refresh. stop and start lock or unlock all touch handling, for example while
 * loading.
 */
package net.sydanix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.sydanix.kx_public_xhs.R;

//下拉刷新列表
public class MyListView extends ListView {
	private static final int DONE = 0;				//头部收起
	private static final int PULL_TO_REFRESH = 1;	//下拉中，未到刷新距离
	private static final int RELEASE_TO_REFRESH = 2;//松开即刷新
	private static final int REFRESHING = 3;		//正在刷新
	private View headView;
	private TextView tipsTextview;
	private ProgressBar progressBar;
	private int headHeight;
	private int startY;
	private boolean isRecored;
	private boolean isStop;
	private int state = DONE;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		// measure(0, 0) passes unspecified specs, so the header reports its natural height before
		// any layout. The negative padding of that height then hides it completely.
		headView.measure(0, 0);
		headHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headHeight, 0, 0);
		// The header is added as not selectable, so a tap on it is not an item click.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	//加载时锁定列表：不滚动，不响应点击和下拉
	public void stop() {
		isStop = true;
	}

	public void start() {
		isStop = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While stopped, every touch is reported as consumed and never reaches the list or its
		// rows.
		return isStop || super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//收起的头部高为0，列表可能从其下第一行排起
			isRecored = getFirstVisiblePosition() == 0
					|| getFirstVisiblePosition() == getHeaderViewsCount() && getChildAt(0).getTop() >= 0;
			// startY anchors the pull distance. A pull counts only if the list was at its top when
			// the finger went down.
			startY = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int pull = (int) event.getY() - startY;
			if (isRecored && state != REFRESHING && pull > 0) {
				// Example with headHeight 60: a pull of 40 gives PULL_TO_REFRESH and padding -20;
				// a pull of 80 gives RELEASE_TO_REFRESH and padding 20, so the header follows the
				// finger.
				state = pull > headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
				tipsTextview.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
				headView.setPadding(0, pull - headHeight, 0, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing past the threshold shows the whole header and calls the listener once. The
			// state stays REFRESHING, and further pulls are ignored, until onRefreshComplete runs.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				headView.setPadding(0, 0, 0, 0);
				progressBar.setVisibility(View.VISIBLE);
				tipsTextview.setText("正在刷新");
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				// A release short of the threshold folds the header back without refreshing.
				onRefreshComplete();
			}
			// Cleared so that the next gesture must begin again at the top.
			isRecored = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	//刷新完成，收起头部
	public void onRefreshComplete() {
		state = DONE;
		headView.setPadding(0, -headHeight, 0, 0);
		progressBar.setVisibility(View.GONE);
		tipsTextview.setText("下拉刷新");
	}
}
