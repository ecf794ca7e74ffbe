/*
 * Handles the reply to a forgot-password code request and drives the resend countdown on the code
 * button. On success the button is disabled and ticks start a second later. validCodeSending stays
 * set until the tick that finds zero resets the button, its label and the counter. Errors and
 * rejections clear validCodeSending immediately, hide the progress view and show a tip.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.ForgotPasswordActivity;
import com.ixlevo.ect.pojo.ResultValidationCode;

public class ForgotPasswordCodeCallback implements ApiClient.ResultCallback {
	public final ForgotPasswordActivity activity;

	public ForgotPasswordCodeCallback (ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * Runs one tick per second. At zero it clears validCodeSending, re-enables the button and resets
	 * the counter to 60 for the next request.
	 */
	public static void countdown (ForgotPasswordActivity activity) {
		if (activity.countdown > 0) {
			activity.countdown --;
			activity.getValidCodeButton.setText ((new StringBuilder ("获取验证码(").append (activity.countdown).append ("s)")).toString ());
			// Counting from 60, sixty ticks show 59s down to 0s. The next tick then finds 0 and
			// takes the reset branch below.
			activity.handler.postDelayed (() -> activity.tickCountdown (), 1000);
		} else {
			activity.validCodeSending = false;
			activity.getValidCodeButton.setText ("获取验证码");
			activity.getValidCodeButton.setEnabled (true);
			activity.countdown = 60;
		}
	}

	@Override
	public void onError (Throwable tr) {
		activity.validCodeSending = false;
		tr.printStackTrace ();
		activity.progress.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		ResultValidationCode res = (ResultValidationCode)result;
		activity.progress.setVisibility (View.GONE);

		// validCodeSending is left set here, so only the countdown's reset clears it after a
		// successful request.
		if (res.getCode () == 0) {
			activity.getValidCodeButton.setEnabled (false);
			//倒计时
			activity.handler.postDelayed (() -> countdown (activity), 1000);
		} else {
			activity.validCodeSending = false;
			String msg = res.getMsg ();

			// Code 5 swaps the server message for a fixed unknown-number tip. Other codes show the
			// server's own message.
			if (res.getCode () == 5) {
				msg = "无此手机号码";
			}

			SystemUtils.showTipText (activity.handler, activity.errorInfo, msg, null);
		}
	}
}
