/*
 * Builds its pager and dot row in code on construction. Each setter turns its input into a URL
 * list for showImages, which rebuilds the pages and dots and restarts playback. One handler
 * runnable turns the pages; it is started on attach or on new images and removed on detach.
 */
package com.solnolor.quickshopping.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnolor.quickshopping.adapter.GuiViewPagerAdapter;
import com.solnolor.quickshopping.entity.ImageEntity;
import com.solnolor.quickshopping.entity.ShopPhotoEntity;
import com.solnolor.quickshopping.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture slideshow: a pager of images with one dot per image, turning to the next image every
 * few seconds while it is shown.
 */
public class SlideShowView extends FrameLayout {

	// 自动翻页间隔(毫秒)
	private static final int SLIDE_INTERVAL = 5000;

	protected ViewPager viewPager;
	protected LinearLayout dotContainer;
	protected GuiViewPagerAdapter adapter = new GuiViewPagerAdapter();
	protected List<View> dotViews = new ArrayList<View>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Created with the constructing thread's looper, so slideTask runs on that thread, normally
	 * the UI thread.
	 */
	private Handler handler = new Handler();

	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			// The count is read on each run so new images take effect. With three pages, position
			// 2 wraps to (2 + 1) % 3 = 0.
			int count = adapter.getCount();
			if (count > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			}
			// Reposts itself every time, so the loop lasts until stopPlay removes it, even if the
			// page count drops to one.
			handler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		super(context);
		initView(context);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	protected void initView(Context context) {
		viewPager = new ViewPager(context);
		viewPager.setAdapter(adapter);
		// The pager is added before the dot row, and in a FrameLayout later children draw on top,
		// so the dots sit over the images at the bottom.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dotContainer = new LinearLayout(context);
		dotContainer.setOrientation(LinearLayout.HORIZONTAL);
		dotContainer.setGravity(Gravity.CENTER);
		int padding = dp(6);
		dotContainer.setPadding(padding, padding, padding, padding);
		addView(dotContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 显示图片地址列表
	 */
	public void setUrl(List<String> urls) {
		showImages(urls, ImageOptionsFactory.newOptimizeDetailOptions());
	}

	/**
	 * 显示店铺相册
	 */
	public void setShopUrl(List<ShopPhotoEntity> photos) {
		// A null photo list becomes an empty URL list, which gives an empty pager with no dots.
		List<String> urls = new ArrayList<String>();
		if (photos != null) {
			for (ShopPhotoEntity photo : photos) {
				urls.add(photo.getImage_url());
			}
		}
		showImages(urls, ImageOptionsFactory.newShopOptions());
	}

	/**
	 * 显示商品图片
	 */
	public void setGoodUrl(List<ImageEntity> images) {
		List<String> urls = new ArrayList<String>();
		if (images != null) {
			for (ImageEntity image : images) {
				urls.add(image.getImage_url());
			}
		}
		showImages(urls, ImageOptionsFactory.newGoodsOptions());
	}

	protected void showImages(List<String> urls, DisplayImageOptions options) {
		// displayImage needs an initialized loader, so a default configuration is set up when none
		// has been set.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getContext()));
		}
		List<View> pages = new ArrayList<View>();
		// Old dots are dropped before new ones are added, so dotViews stays one-to-one with the
		// new pages.
		dotContainer.removeAllViews();
		dotViews.clear();
		if (urls != null) {
			for (String url : urls) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageLoader.displayImage(url, imageView, options);
				pages.add(imageView);

				View dot = new View(getContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
				params.setMargins(dp(3), 0, dp(3), 0);
				dotContainer.addView(dot, params);
				dotViews.add(dot);
			}
		}
		// 只有一张图时不显示圆点
		dotContainer.setVisibility(pages.size() > 1 ? View.VISIBLE : View.GONE);
		adapter.setViews(pages);
		adapter.notifyDataSetChanged();
		// Jumps to the first page without animation. selectDot(0) is then called directly, since
		// staying on page 0 may fire no page-selected event.
		viewPager.setCurrentItem(0, false);
		selectDot(0);
		// startPlay cancels the previous loop first, so repeated setters never run two loops.
		startPlay();
	}

	/**
	 * Repaints every dot with a new oval; a position outside the list paints all dots in the
	 * normal color.
	 */
	protected void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(getResources().getColor(
					i == position ? R.color.screens_slide_dot_selected : R.color.screens_slide_dot_normal));
			dotViews.get(i).setBackgroundDrawable(shape);
		}
	}

	protected void startPlay() {
		stopPlay();
		// With zero or one page nothing is posted, so a single image never moves.
		if (adapter.getCount() > 1) {
			handler.postDelayed(slideTask, SLIDE_INTERVAL);
		}
	}

	protected void stopPlay() {
		handler.removeCallbacks(slideTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback on detach stops the handler from turning a pager that is no longer
		// shown.
		stopPlay();
		super.onDetachedFromWindow();
	}

	/**
	 * Converts dp to pixels, rounding to the nearest: at density 1.5, dp(3) = (int)(4.5 + 0.5) = 5
	 * and dp(6) = 9.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

}
