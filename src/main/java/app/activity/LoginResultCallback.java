/*
 * Handles the login reply. On code 0, if the reply names a logo, it is downloaded to
 * user_photo/user_photo.jpg under the app's files directory, and the activity finishes only after
 * the download reports back. A failed download, or a failure to create the file, deletes
 * everything in that folder. Code 5 opens a dialog that can trigger the register link. Other codes
 * show a wrong-credentials tip and focus the password field. Both error and rejection clear
 * loggingIn.
 */
package app.activity;

import android.view.View;

import app.api.user.ApiClient;
import app.dialog.AskRegisterDialog;
import app.util.SystemUtils;

import com.ixlevo.ect.activity.LoginActivity;
import com.ixlevo.ect.pojo.ResultLogin;

import java.io.File;
import java.io.IOException;

public class LoginResultCallback implements ApiClient.ResultCallback {
	public final LoginActivity activity;

	public LoginResultCallback (LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError (Throwable tr) {
		activity.loggingIn = false;
		activity.progressBar.setVisibility (View.GONE);
		SystemUtils.showTipText (activity.handler, activity.errorInfo, "网络或服务器异常", null);
	}

	@Override
	public void onSuccess (Object result) {
		final ResultLogin res = (ResultLogin)result;
		activity.progressBar.setVisibility (View.GONE);

		if (res.getCode () == 0) {
			//下载logo
			final String logo = res.getData ().getUserLogoPath ();

			// With an empty logo path there is no download, and the activity finishes at the
			// bottom of this branch.
			if (! logo.isEmpty ()) {
				final File photo_dir = new File (activity.getFilesDir (), "user_photo");
				//判断是否存在旧文件，有则删除
				final File photo_file = new File (photo_dir, "user_photo.jpg");

				// The previous photo is deleted first, so a failed download cannot leave an old
				// image under the same name.
				if (photo_file.exists ()) {
					photo_file.delete ();
				}

				try {
					photo_file.createNewFile ();
					ApiClient.instance.downloadFile (logo, photo_file, succeeded -> {
						if (! succeeded) {
							//下载失败，清除文件
							for (final File file: photo_dir.listFiles ()) {
								if (file.exists ()) {
									file.delete ();
								}
							}
						}
						activity.finish ();
					});
					// Returning here leaves finishing to the download callback, so the activity
					// stays open until the download succeeds or fails.
					return;
				} catch (IOException e) {
					// If the empty file cannot be created, no download starts. The folder is
					// emptied and control falls through to finish.
					e.printStackTrace ();

					//创建文件失败，也清除文件
					for (final File file: photo_dir.listFiles ()) {
						if (file.exists ()) {
							file.delete ();
						}
					}
				}
			}
			activity.finish ();
		} else {
			activity.loggingIn = false;

			if (res.getCode () == 5) {
				new AskRegisterDialog (activity, () -> activity.registerLink.callOnClick ()).show ();
			} else {
				SystemUtils.showTipText (activity.handler, activity.errorInfo, "用户名或密码错误", null);
				activity.passwordInput.requestFocus ();
			}
		}
	}
}
