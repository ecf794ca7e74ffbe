/*
 * Handles the reply to uploading a profile logo. On code 0 the returned data, as a string, is
 * passed with the activity to saveProfileFrom, and the progress bar is not hidden here. Any other
 * code or a request error hides the progress bar and shows the fixed network tip.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.MyProfileActivity;
import com.ixlevo.ect.pojo.ResultUploadLogo;

public class MyProfileUploadLogoCallback implements ApiClient.ResultCallback {
	public final MyProfileActivity activity;

	public MyProfileUploadLogoCallback (MyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		activity.progressBar.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
		tr.printStackTrace ();
	}

	@Override
	public void onSuccess (Object result) {
		final ResultUploadLogo res = (ResultUploadLogo)result;

		if (res.getCode () == 0) {
			final String logo = res.getData ().toString ();
			MyProfileActivity.saveProfileFrom (activity, logo);
		} else {
			activity.progressBar.setVisibility (View.GONE);
			SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
		}
	}
}
