package com.ixvifen.builder;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import java.util.List;

/**
 * Shows the photos whose URLs it is given, one a page, starting at the chosen one.
 */
public class ImageBrowserActivity extends BaseActivity {

	List<String> imageUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browser);

		imageUrls = getIntent().getStringArrayListExtra("image urls");
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(this));
		pager.setCurrentItem(getIntent().getIntExtra("first_image_position", 0));
	}
}
