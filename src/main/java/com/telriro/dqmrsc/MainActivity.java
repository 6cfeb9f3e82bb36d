/*
 * Runs the five-tab start screen. Each tab view calls onClick, which puts a new instance of that
 * tab's fragment into R.id.container in place of the current one. The home fragment is added only
 * on a fresh start; after recreation the fragment manager restores the previous one.
 */
package com.telriro.dqmrsc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.telriro.funtion.Funtion_Frame_Comment_list;
import com.xmz.lxqw.R;

/**
 * The start: five tabs over one container, which holds one tab's fragment at a time (the
 * fragments find their views through the activity).
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		int[] tabs = { R.id.tab_home, R.id.tab_wenda, R.id.tab_video, R.id.tab_comment, R.id.tab_fun };
		for (int tab : tabs) {
			findViewById(tab).setOnClickListener(this);
		}
		if (savedInstanceState == null) {
			show(new Home_Frame2());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tab_home) {
			show(new Home_Frame2());
		} else if (id == R.id.tab_wenda) {
			show(new WP_Frame_List());
		} else if (id == R.id.tab_video) {
			show(new YK_Frame_ContainHeaderVideoView());
		} else if (id == R.id.tab_comment) {
			show(new Cy_Frame_CommentList());
		} else if (id == R.id.tab_fun) {
			show(new Funtion_Frame_Comment_list());
		}
	}

	private void show(Fragment fragment) {
		// replace drops the current fragment, so a tab keeps no state between switches and
		// returning to it builds a fresh fragment. No back-stack entry is added, so Back leaves
		// the activity instead of returning to the previous tab.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}
}
