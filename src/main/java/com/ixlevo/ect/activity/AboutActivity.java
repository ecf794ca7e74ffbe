/*
 * Shows the about screen, whose three rows each open their own screen: the official website,
 * product information and the user agreement. onCreate sets the layout and a custom action bar,
 * then makes this activity the click listener for all three rows. onClick chooses the target
 * screen from the view id. The action bar's home button closes the screen.
 */
package com.ixlevo.ect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import app.activity.BaseActivity;
import app.util.ScreenUtils;

import com.ixlevo.ect.R;

/**
 * 关于: 官方网站, 产品信息, 用户协议
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ScreenUtils.configureActionBar(this, R.layout.activity_about_actionbar);

        findViewById(R.id.id_about_official_web).setOnClickListener(this);
        findViewById(R.id.id_about_product_info).setOnClickListener(this);
        findViewById(R.id.id_about_user_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_about_official_web:
                startActivity(new Intent(this, OfficialWeb.class));
                break;
            case R.id.id_about_product_info:
                startActivity(new Intent(this, ProductInfo.class));
                break;
            case R.id.id_about_user_agreement:
                startActivity(new Intent(this, UserAgreementActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes this screen rather than opening a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
