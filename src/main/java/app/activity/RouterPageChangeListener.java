/*
 * Keeps the router's tabs in step with its ViewPager. Only page selection is handled: it sets the
 * pager to that position, then calls resetTabs followed by selectTab for the new position. The two
 * scroll callbacks do nothing.
 */
package app.activity;

import androidx.viewpager.widget.ViewPager;

import com.ixlevo.ect.activity.RouterActivity;

public class RouterPageChangeListener implements
		ViewPager.OnPageChangeListener {
	public final RouterActivity activity;

	public RouterPageChangeListener (RouterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged (int state) {

	}

	@Override
	public void onPageScrolled (int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected (int position) {//viewPager选项卡改变滑动时，滑动条也跟着改变,切换
		activity.viewPager.setCurrentItem (position);
		activity.resetTabs ();
		activity.selectTab (position);
	}
}
