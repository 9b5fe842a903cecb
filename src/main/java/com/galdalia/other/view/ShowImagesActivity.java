package com.galdalia.other.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.calriza.im.BaseActivity;
import com.galdalia.other.comm.HappyConfig;
import com.galdalia.other.ui.R;

import java.util.ArrayList;

/**
 * Album viewer: pages through the pictures of extra "img_url" starting at "img_position", with a
 * "n/total" label. A tap on a picture closes the viewer.
 */
public class ShowImagesActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp_images;
	private TextView tv_img_index;
	private ArrayList<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_images);
		vp_images = (ViewPager) findViewById(R.id.vp_images);
		tv_img_index = (TextView) findViewById(R.id.tv_img_index);
		urls = getIntent().getStringArrayListExtra("img_url");
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("img_position", 0);
		vp_images.setAdapter(new ImagesAdapter());
		vp_images.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		if (position >= 0 && position < urls.size()) {
			vp_images.setCurrentItem(position);
		}
		showIndex(vp_images.getCurrentItem());
	}

	private void showIndex(int position) {
		tv_img_index.setText(urls.isEmpty() ? "0/0" : (position + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private class ImagesAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ShowImagesActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(ShowImagesActivity.this);
			ImageLoader.getInstance().displayImage(urls.get(position), image,
					HappyConfig.getOptionsInstance());
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
