/*
 * Closes the profile screen after a logout request, whatever the outcome. Success and error both
 * hide the progress bar and finish the activity, and the reply is never read.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;

import com.ixlevo.ect.activity.MyProfileActivity;

public class MyProfileLogoutCallback implements ApiClient.ResultCallback {
	public final MyProfileActivity activity;

	public MyProfileLogoutCallback (MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (final Throwable tr) {
		activity.progressBar.setVisibility (View.GONE);
		activity.finish ();
	}

	@Override
	public void onSuccess (final Object result) {
		activity.progressBar.setVisibility (View.GONE);
		activity.finish ();
	}
}
