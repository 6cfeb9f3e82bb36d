package com.telriro.funtion;

import android.support.v4.app.Fragment;

import com.telriro.dqmrsc.Cy_Activity_commentList;

/**
 * A screen of its own for the fun-circle fragment.
 */
public class Funtion_Comment_list extends Cy_Activity_commentList {

	@Override
	protected Fragment createFragment() {
		return new Funtion_Frame_Comment_list();
	}
}
