package app.activity;

import b.j.a.i_2;
import b.j.a.p;

import com.ixlevo.ect.activity.RouterActivity;

/**
 * Pager adapter whose page count always follows the activity's fragments list.
 */
public class RouterPagerAdapter extends p {
	public final RouterActivity activity;

	public RouterPagerAdapter (RouterActivity activity, i_2 manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public int c () {
		return activity.fragments.size ();
	}
}
