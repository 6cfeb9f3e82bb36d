/*
 * Shows the URLs from the "image_urls" extra in a ViewPager. instantiateItem builds one
 * NetworkImageView per page when needed, destroyItem removes it, and every page loads through the
 * shared BitmapCache loader. The pager opens at "image_index", which defaults to 0.
 */
package com.telriro.picdis;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.telriro.adapter.BitmapCache;
import com.xmz.lxqw.R;

import java.util.List;

/**
 * Pages through the extra "image_urls", opened at "image_index".
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be present, since getCount calls size() on it with no null check.
		final List<String> urls = getIntent().getStringArrayListExtra("image_urls");
		ViewPager pager = new ViewPager(this);
		// The id lets the pager be found by id, as the test does, and lets the framework save its
		// state.
		pager.setId(R.id.view_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so an identity check
				// matches view to page.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				NetworkImageView image = new NetworkImageView(ImagePagerActivity.this);
				image.setDefaultImageResId(R.drawable.pic_default);
				image.setImageUrl(urls.get(position), BitmapCache.imageLoader(ImagePagerActivity.this));
				((ViewGroup) container).addView(image);
				return image;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewGroup) container).removeView((View) object);
			}
		});
		// Called after the adapter is set, so ViewPager can clamp the index to the page count; for
		// example, index 3 with two URLs opens the second page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
