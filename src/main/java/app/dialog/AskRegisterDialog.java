/*
 * Asks whether to register a missing user; the positive button runs onRegister and the negative
 * one just closes the dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 登录时用户不存在, 询问是否注册; 选择注册时执行 onRegister
 */
public class AskRegisterDialog extends AlertDialog {

    public AskRegisterDialog(Context context, Runnable onRegister) {
        super(context);
        setMessage("该用户尚未注册，是否现在注册?");
        setButton(BUTTON_POSITIVE, "注册", (dialog, which) -> onRegister.run());
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
    }
}
