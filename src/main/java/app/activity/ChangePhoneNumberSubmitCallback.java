/*
 * Handles the server reply to a phone-number change. On code 0 the new number goes both to
 * AppState in memory and to the user_info shared preferences, and a tip is shown whose completion
 * finishes the activity. On any other code or a request error, the submitting flag is cleared and
 * the server message or a fixed network tip is shown.
 */
package app.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import app.map.AppState;
import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.activity.ChangePhoneNumberActivity;
import com.ixlevo.ect.pojo.ResultNewPhoneNumber;

public class ChangePhoneNumberSubmitCallback implements ApiClient.ResultCallback {
	public final ChangePhoneNumberActivity activity;
	/**
	 * The number sent with the request; it is stored only when the reply code is 0.
	 */
	public final String phoneNumber;

	public ChangePhoneNumberSubmitCallback (ChangePhoneNumberActivity activity,
											String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onError (Throwable tr) {
		activity.submitting = false;
		activity.progressBar.setVisibility (View.GONE);
		tr.printStackTrace ();
		SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		final ResultNewPhoneNumber res = (ResultNewPhoneNumber)result;
		activity.progressBar.setVisibility (View.GONE);

		// submitting is not cleared on this path, because the activity is finished once the tip
		// completes.
		if (res.getCode () == 0) {
			AppState.userPhoneNumber = phoneNumber;
			final SharedPreferences.Editor edit = Ect.appContext.getSharedPreferences ("user_info", Context.MODE_PRIVATE).edit ();
			edit.putString ("userPhoneNumber", phoneNumber);
			// apply writes the preference asynchronously, so the AppState field set above is the
			// copy that changes at once.
			edit.apply ();
			SystemUtils.showTipText (activity.handler, activity.errorInfo, "手机号码修改成功", () -> activity.finish ());
		} else {
			SystemUtils.showTipText (activity.handler, activity.errorInfo, res.getMsg (), null);
			activity.submitting = false;
		}
	}
}
