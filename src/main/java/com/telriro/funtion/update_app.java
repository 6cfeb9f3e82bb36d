/*
 * Shows the update layout with two buttons. Download opens Constants.APP_DOWNLOAD with ACTION_VIEW
 * and then closes the screen; close just finishes. The URL is read at tap time, so a value set
 * from the online configuration after this screen opened is still used.
 */
package com.telriro.funtion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.telriro.adapter.Constants;
import com.xmz.lxqw.R;

/**
 * Tells that a newer version exists and offers its download (Constants.APP_DOWNLOAD).
 */
public class update_app extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_app);
		findViewById(R.id.update_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.APP_DOWNLOAD)));
				finish();
			}
		});
		findViewById(R.id.update_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
