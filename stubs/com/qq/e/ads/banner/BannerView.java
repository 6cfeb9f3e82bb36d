// Stand-in for the GDT ad SDK: a plain strip reading "广告" that reports load, exposure and clicks.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BannerView extends TextView {
	private BannerADListener listener;

	public BannerView(Activity a, ADSize size, String appId, String posId) {
		super(a);
		setText("广告");
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFFFE0B2);
		setTextColor(0xFF3E2723);
		setHeight((int) (40 * a.getResources().getDisplayMetrics().density));
		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onADClicked();
				}
			}
		});
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(BannerADListener l) {
		listener = l;
	}

	/**
	 * This stub reports receipt and exposure at once without any request, while the real SDK loads
	 * the ad asynchronously.
	 */
	public void loadAD() {
		if (listener != null) {
			listener.onADReceiv();
			listener.onADExposure();
		}
	}

	public void destroy() {
		listener = null;
	}
}
