/*
 * Base activity that logs its concrete subclass's simple name on creation, so each screen's start
 * shows in the debug log.
 */
package app.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public final String tag = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag,"=current:" + tag);
    }
}
