/*
 * Shows the splash images in a full-screen ViewPager. onCreate uses reflection on the fields
 * declared in Drawable2 and keeps each one whose name starts with "splash". It looks up the
 * drawable resource of that name and passes the ids, in field order, to SplashPagerAdapter.
 */
package com.ixlevo.ect.activity;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.map.Drawable2;
import app.activity.BaseActivity;
import app.adapter.SplashPagerAdapter;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SplashScreenActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        ScreenUtils.setActivityFullScreen( this );
        setContentView( R.layout.activity_splash_screen );

        ArrayList<Integer> drawableIds = new ArrayList<>();
        Resources resources = Ect.appContext.getResources();


        // collect the drawables whose names start with "splash"
        for (Field field : Drawable2.class.getDeclaredFields()) {
            field.setAccessible( true );
            if (field.getName().startsWith( "splash" )) {
                // getIdentifier returns 0 when no drawable has that name, and that 0 is still
                // added; reflection does not promise any field order.
                drawableIds.add( resources.getIdentifier( field.getName(), "drawable", Ect.appContext.getPackageName() ) );
            }
        }

        ViewPager viewPager = findViewById( R.id.viewPager );
        viewPager.setAdapter( new SplashPagerAdapter( this, drawableIds ) );
    }

}
