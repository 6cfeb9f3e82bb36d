package com.youku.cloud.mnsj;

import com.telriro.dqmrsc.Web_Content;

/**
 * Plays a video by loading its page, the extra "realurl" (the extra "url" holds the video id).
 */
public class PlayerActivity extends Web_Content {

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("realurl");
	}
}
