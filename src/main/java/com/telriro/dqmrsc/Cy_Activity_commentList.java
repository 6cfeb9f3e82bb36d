/*
 * Hosts a single fragment in a FrameLayout built in code and given the container id. Subclasses
 * pick the fragment by overriding createFragment, as Funtion_Comment_list does.
 */
package com.telriro.dqmrsc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.xmz.lxqw.R;

/**
 * A screen of its own for the comments fragment.
 */
public class Cy_Activity_commentList extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(R.id.container);
		setContentView(container);
		// Only on a fresh start: after recreation the fragment manager restores the earlier
		// fragment, and adding another would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, createFragment()).commit();
		}
	}

	protected Fragment createFragment() {
		return new Cy_Frame_CommentList();
	}
}
