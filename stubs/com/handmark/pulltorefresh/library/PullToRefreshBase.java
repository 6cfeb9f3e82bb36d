// Stand-in for the PullToRefresh library: a vertical frame that turns a drag past either end of its view into a refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, HEADER = 1, FOOTER = 2;
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	private final T view;
	private final TextView header, footer;
	private final int slop, threshold;
	private OnRefreshListener<T> listener;
	private CharSequence pullLabel = "下拉刷新", releaseLabel = "释放开始刷新", refreshingLabel = "正在刷新", lastUpdated;
	private int end = NONE, state = PULL;
	private float startY, pulled;

	private final ILoadingLayout proxy = new ILoadingLayout() {
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
			update();
		}

		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			update();
		}

		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
			update();
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
			update();
		}
	};

	protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
		super(context, attrs);
		setOrientation(VERTICAL);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (40 * context.getResources().getDisplayMetrics().density);
		view = refreshableView;
		header = label(context);
		footer = label(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView label(Context context) {
		TextView t = new TextView(context);
		t.setGravity(Gravity.CENTER);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		t.setPadding(pad, pad, pad, pad);
		t.setVisibility(GONE);
		return t;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public T getRefreshableView() {
		return view;
	}

	public boolean isShownHeader() {
		return end == HEADER;
	}

	public boolean isShownFooter() {
		return end == FOOTER;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return proxy;
	}

	/**
	 * This stub hides the label and resets at once, where the library scrolls the header back with
	 * an animation.
	 */
	public void onRefreshComplete() {
		end = NONE;
		state = PULL;
		update();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}

	// Follows one gesture; true while it is a pull this frame owns.
	private boolean track(MotionEvent ev) {
		if (state == REFRESHING) {
			return false;
		}
		float dy = ev.getY() - startY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			end = NONE;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (end == NONE) {
				// This stub takes a pull at either end with no mode setting, while the library's
				// default mode refreshes only on a pull from the start.
				if (dy > slop && !view.canScrollVertically(-1)) {
					end = HEADER;
				} else if (dy < -slop && !view.canScrollVertically(1)) {
					end = FOOTER;
				} else {
					return false;
				}
			}
			pulled = end == HEADER ? dy : -dy;
			state = pulled >= threshold ? RELEASE : PULL;
			update();
			return true;
		case MotionEvent.ACTION_UP:
			if (end != NONE && pulled >= threshold) {
				state = REFRESHING;
				update();
				if (listener != null) {
					listener.onRefresh(this);
				}
				return true;
			}
			// fall through: released too early
		case MotionEvent.ACTION_CANCEL:
			boolean was = end != NONE;
			onRefreshComplete();
			return was;
		default:
			return end != NONE;
		}
	}

	private void update() {
		TextView shown = end == HEADER ? header : end == FOOTER ? footer : null;
		header.setVisibility(shown == header ? VISIBLE : GONE);
		footer.setVisibility(shown == footer ? VISIBLE : GONE);
		if (shown == null) {
			return;
		}
		CharSequence text = state == REFRESHING ? refreshingLabel : state == RELEASE ? releaseLabel : pullLabel;
		if (state == REFRESHING && lastUpdated != null && lastUpdated.length() > 0) {
			text = text + "\n" + lastUpdated;
		}
		shown.setText(text);
	}
}
