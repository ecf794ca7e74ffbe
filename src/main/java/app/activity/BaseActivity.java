package app.activity;

import android.os.Bundle;
import android.util.Log;

import b.b.k.e_2;

public class BaseActivity extends e_2 {
    public final String tag = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(tag,"=current:" + tag);
    }
}
