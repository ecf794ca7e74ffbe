/*
 * Shows a remote web page inside a pull-to-refresh container, and each pull reloads the same fixed
 * address. onCreate builds and configures a WebView on the application context and starts the
 * load. It then moves the view into the SwipeRefreshLayout and registers this activity as that
 * layout's refresh listener. onDestroy takes the view out of its parent and shuts it down, while
 * onRefresh only calls loadUrl on it.
 */
package com.ixlevo.ect.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.activity.BaseActivity;
import app.activity.ServiceCenterChromeClient;
import app.activity.ServiceCenterWebViewClient;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;

public class ServiceCenterActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public SwipeRefreshLayout swipeRefreshLayout;

    public WebView webView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.activity_service_center );
        ScreenUtils.configureActionBar( this, R.layout.actionbar_service_center );

        if (webView == null) {
            // The view is built on the application context rather than the activity, so it does
            // not hold this activity as its context.
            webView = new WebView( Ect.appContext );
            webView.getSettings().setDomStorageEnabled( true );
            webView.getSettings().setJavaScriptEnabled( true );
            webView.getSettings().setBlockNetworkImage( false );
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
            webView.getSettings().setLoadsImagesAutomatically( true );
            webView.loadUrl( "https://www.service-center.example/index.php/about/12" );
            webView.getSettings().setUseWideViewPort( true );
            webView.setWebChromeClient( new ServiceCenterChromeClient( this ) );
            webView.setWebViewClient( new ServiceCenterWebViewClient( this ) );
        }
        swipeRefreshLayout = findViewById( R.id.id_customer_service_center_web_container );
        swipeRefreshLayout.setOnRefreshListener( this );

        if (swipeRefreshLayout != null) {
            // A view can have only one parent, so any earlier parent must give it up first;
            // otherwise addView throws IllegalStateException.
            ViewParent vp = webView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView( webView );
            }
            swipeRefreshLayout.addView( webView );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            ViewParent vp = webView.getParent();
            if (vp != null) {
                ((ViewGroup) vp).removeView( webView );
            }
            // The view is detached first because a WebView should be out of the view hierarchy
            // before destroy, and it must not be used after destroy.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled( false );
            webView.clearHistory();
            webView.setVisibility( View.GONE );
            webView.removeAllViews();
            webView.destroy();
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

    @Override
    public void onRefresh() {
        // This loads the fixed starting address, not the page currently shown, so a pull after
        // navigating returns to the start page.
        webView.loadUrl( "https://www.service-center.example/index.php/about/12" );
    }
}
