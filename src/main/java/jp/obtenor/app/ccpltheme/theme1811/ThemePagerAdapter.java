/*
 * Pager adapter for two preview pages. Each page inflates page_theme_image and asks the shared
 * ImageLoader to show preview0.jpg or preview1.jpg from ThemeCache/1811/previews/theme, the folder
 * that CopyAssetsTask extracts. Each page's key object is the inflated layout itself, added to the
 * container in instantiateItem and removed in destroyItem.
 */
package jp.obtenor.app.ccpltheme.theme1811;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemePagerAdapter extends PagerAdapter {
	private static final String TAG = ThemePagerAdapter.class.getSimpleName();
	private LayoutInflater inflater = null;
	SharedPreferences prefs;
	/**
	 * Static and filled on first use from the singleton, so every adapter shares the ImageLoader
	 * that MainActivity initialized.
	 */
	static ImageLoader imageLoader = null;

	public ThemePagerAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (null == imageLoader) {
			imageLoader = ImageLoader.getInstance();
		}
		prefs = context.getSharedPreferences("jp.obtenor.app.ccpltheme.theme1811.prefs",
				Context.MODE_MULTI_PROCESS);
	}

	@Override
	public int getCount() {
		// Fixed at two pages: position 0 shows preview0.jpg and any other position shows
		// preview1.jpg.
		return 2;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view.equals(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.page_theme_image, null);
		final ImageView imageView = (ImageView) layout.findViewById(R.id.img);
		final String BASE_URI = "file://" + StorageUtils.getThemeCacheDir() + "/1811/previews/theme/";
		if (position == 0) {
			try {
				imageLoader.displayImage(BASE_URI + "preview0.jpg", imageView);
			} catch (Exception e) {
				Logger.logDebug(TAG, e.getMessage());
			}
		} else {
			try {
				imageLoader.displayImage(BASE_URI + "preview1.jpg", imageView);
			} catch (Exception e) {
				Logger.logDebug(TAG, e.getMessage());
			}
		}
		container.addView(layout);
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
