/*
 * Serves the router's pages straight from the activity's fragments list. The count is the list's
 * size and each position returns the fragment stored there, so the list order is the page order.
 */
package app.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixlevo.ect.activity.RouterActivity;

public class RouterPagerAdapter extends FragmentPagerAdapter {
	public final RouterActivity activity;

	public RouterPagerAdapter (RouterActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public int getCount () {
		return activity.fragments.size ();
	}

	@Override
	public Fragment getItem (int position) {
		return activity.fragments.get (position);
	}
}
