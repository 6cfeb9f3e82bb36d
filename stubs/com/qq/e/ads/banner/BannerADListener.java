// Stand-in for the GDT ad SDK: banner events.
package com.qq.e.ads.banner;

public interface BannerADListener {
	void onNoAD(int code);

	void onADReceiv();

	void onADClicked();

	void onADCloseOverlay();

	void onADClosed();

	void onADExposure();

	void onADLeftApplication();

	void onADOpenOverlay();
}
