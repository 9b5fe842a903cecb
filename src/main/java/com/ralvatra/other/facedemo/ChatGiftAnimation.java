/*
 * Frame layout that inflates a gift-animation layout into itself and plays a scale animation on
 * the single image it holds. Both constructors run the same setup, so gift_show is set before
 * setImageResource or scale can be called.
 */
package com.ralvatra.other.facedemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galdalia.other.ui.R;

public class ChatGiftAnimation extends FrameLayout {
	public ImageView gift_show;
	/*
	 * gift_show is the image view that shows the animation
	 */
	public GiftShow gift_s = null;
	private long duration = 2000;
	public Context context;

	public ChatGiftAnimation(Context context) {
		super(context);
		this.context = context;
		onCreate();
	}

	public ChatGiftAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		onCreate();
	}

	/**
	 * Inflating with this as root and attachToRoot true makes the layout's views children of this
	 * frame, which is why findViewById on this finds the image.
	 */
	private void onCreate() {
		((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.chatgift_animation, this, true);
		gift_show = (ImageView) findViewById(R.id.chat_gift_animation_image);
	}

	/**
	 * set the gift_show image resource
	 */
	public void setImageResource(int resId) {
		gift_show.setImageResource(resId);
	}

	/**
	 * show the scale animation
	 * single animation
	 */
	void scale() {
		Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.my_scale_action);
		gift_show.setVisibility(View.VISIBLE);
		gift_show.setAnimation(scaleAnimation);
		scaleAnimation.start();
	}
}
