package com.telriro.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The answers grid: picture and name, as gridviewPicAdapterR.
 */
public class gridviewPicAdapterL extends gridviewPicAdapterR {

	public gridviewPicAdapterL(Context context, List<Map<String, Object>> list) {
		super(context, list);
	}
}
