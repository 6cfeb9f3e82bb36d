package com.telriro.funtion;

import com.telriro.dqmrsc.Web_Content;

/**
 * Online search results: the page of the extra "url", titled with the extra "searchcontent".
 */
public class SearchWebList extends Web_Content {

	@Override
	protected String getPageTitle() {
		return getIntent().getStringExtra("searchcontent");
	}
}
