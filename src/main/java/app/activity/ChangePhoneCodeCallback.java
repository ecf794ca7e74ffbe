/*
 * Handles the server reply to a request for a validation code when changing the phone number, and
 * runs the resend countdown on the activity's code button. On success the button is disabled and
 * the first tick is scheduled one second later. Each tick writes the seconds left into the label
 * until zero, which restores the button, its label, the counter and the gettingCode flag. Errors
 * and rejections clear gettingCode at once and show a tip.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.ChangePhoneNumberActivity;
import com.ixlevo.ect.pojo.ResultValidationCode;

public class ChangePhoneCodeCallback implements ApiClient.ResultCallback {
	public final ChangePhoneNumberActivity activity;

	public ChangePhoneCodeCallback (ChangePhoneNumberActivity activity) {
		this.activity = activity;
	}

	/**
	 * With countdown above zero, each call decrements it and hands the next tick to the activity
	 * one second later. For example, 60 becomes 59 and the label ends in (59s).
	 */
	public static void countdown (ChangePhoneNumberActivity activity) {
		if (activity.countdown > 0) {
			activity.countdown --;
			activity.getCodeButton.setText ((new StringBuilder ("获取验证码(").append (activity.countdown).append ("s)")).toString ());
			activity.handler.postDelayed (() -> activity.tickCountdown (), 1000);
		} else {
			activity.gettingCode = false;
			activity.getCodeButton.setText ("获取验证码");
			activity.getCodeButton.setEnabled (true);
			activity.countdown = 60;
		}
	}

	@Override
	public void onError (Throwable tr) {
		activity.gettingCode = false;
		tr.printStackTrace ();
		activity.progressBar.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		ResultValidationCode res = (ResultValidationCode)result;
		activity.progressBar.setVisibility (View.GONE);

		// gettingCode stays set on success and is cleared only by the countdown's final tick.
		if (res.getCode () == 0) {
			activity.getCodeButton.setEnabled (false);
			//倒计时
			activity.handler.postDelayed (() -> countdown (activity), 1000);
		} else {
			activity.gettingCode = false;
			String msg = res.getMsg ();

			// Code 6 replaces the server message with a fixed number-in-use tip.
			if (res.getCode () == 6) {
				msg = "此手机号码已经使用";
			}

			SystemUtils.showTipText (activity.handler, activity.errorInfo, msg, null);
		}
	}
}
