/*
 * Shows the bundled user agreement, an HTML file from the app assets, in a WebView with JavaScript
 * turned off. onCreate builds and configures the view, starts the load and appends the view to a
 * LinearLayout. onDestroy detaches it, stops loading, destroys it and clears the field.
 */
package com.ixlevo.ect.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import app.activity.AgreementWebViewClient;
import app.activity.BaseActivity;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;

public class UserAgreementActivity extends BaseActivity {

    public WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_read_user_agreement );
        ScreenUtils.configureActionBar( this, R.layout.actionbar_user_agreement );
        if (webView == null) {
            webView = new WebView( Ect.appContext );
            webView.getSettings().setDomStorageEnabled( true );
            webView.getSettings().setUseWideViewPort( true );
            // With JavaScript off, the setting below that lets scripts open windows has nothing to
            // act on.
            webView.getSettings().setJavaScriptEnabled( false );
            webView.getSettings().setBlockNetworkImage( false );
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
            webView.getSettings().setLoadsImagesAutomatically( true );
            // LOAD_DEFAULT uses a cached copy while it is valid and fetches the page otherwise.
            webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
            webView.loadUrl( "file:///android_asset/userAgreement.html" );
            webView.setWebViewClient( new AgreementWebViewClient( this ) );
        }

        LinearLayout linearLayout = findViewById( R.id.id_user_agreement_container );
        // The view was just created for this instance, so it has no parent yet and can be added
        // directly.
        linearLayout.addView( webView );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            ViewParent vp = webView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView( webView );
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled( false );
            webView.clearHistory();
            webView.setVisibility( View.GONE );
            webView.removeAllViews();
            webView.destroy();
            // Clearing the field lets the null check above treat the view as already released.
            webView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) { // back button
            finish();
            return true;
        } else
            return super.onOptionsItemSelected( item );
    }
}
