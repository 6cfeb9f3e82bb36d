package com.telriro.adapter;

import com.telriro.dqmrsc.Web_Content;

/**
 * The guide site's index page, the common root of the article links.
 */
public class Get_WebData extends Web_Content {
	public static final String INDEX_URL = "http://news.4399.com/qwlx/";

	@Override
	protected String getPageUrl() {
		return INDEX_URL;
	}

	@Override
	protected String getPageTitle() {
		return "攻略站";
	}
}
