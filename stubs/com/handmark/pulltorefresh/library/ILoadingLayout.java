// Stand-in for the PullToRefresh library: the labels shown while pulling and refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setRefreshingLabel(CharSequence label);

	void setPullLabel(CharSequence label);

	void setReleaseLabel(CharSequence label);

	void setLastUpdatedLabel(CharSequence label);
}
