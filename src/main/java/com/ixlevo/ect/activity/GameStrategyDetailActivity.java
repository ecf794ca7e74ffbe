/*
 * Shows one strategy article, chosen by the id intent extra, in a WebView hosted inside a
 * pull-to-refresh layout, and lets the user post comments on it. The WebView is built in code,
 * loads the address made from strategyId, and is given chrome and page clients that hold this
 * activity. Pulling down reloads the same address. Sending a non-empty comment posts it with the
 * signed-in user's name and token; the result goes to GameStrategyCommentCallback on the main
 * thread. onDestroy detaches and destroys the WebView, so it must not be used after that.
 */
package com.ixlevo.ect.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.activity.BaseActivity;
import app.activity.GameStrategyCommentCallback;
import app.activity.GameStrategyDetailChromeClient;
import app.activity.GameStrategyDetailWebViewClient;
import app.api.user.ApiClient;
import app.api.user.StrategyCommentObserver;
import app.map.AppState;
import app.text.StringHelper;
import app.util.ScreenUtils;

import com.ixlevo.ect.Ect;
import com.ixlevo.ect.R;
import com.ixlevo.ect.pojo.DataStrategyComment;

/**
 * 攻略详情: 显示攻略页面并发表评论
 */
public class GameStrategyDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public SwipeRefreshLayout refreshLayout;
    public WebView webView;
    public EditText commentInput;

    /**
     * 攻略编号
     */
    public int strategyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_strategy_detail);
        ScreenUtils.configureActionBar(this, R.layout.activity_game_strategy_detail_actionbar);

        // A missing extra gives 0, so the page is then requested with id 0.
        strategyId = getIntent().getIntExtra("id", 0);
        if (null == webView){
            // Built with the application context rather than the activity, so the view does not
            // take the activity as its context.
            webView = new WebView(Ect.appContext);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setBlockNetworkImage(false);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setUseWideViewPort(true);
            webView.loadUrl(getStrategyUrl());
            webView.setWebChromeClient(new GameStrategyDetailChromeClient(this));
            webView.setWebViewClient(new GameStrategyDetailWebViewClient(this));
        }

        refreshLayout = findViewById(R.id.id_game_strategy_detail_container);
        refreshLayout.setOnRefreshListener(this);
        // A view can have only one parent, and addView throws IllegalStateException if it already
        // has one, so any earlier parent is detached first.
        ViewParent viewParent = webView.getParent();
        if (null != viewParent){
            ((ViewGroup) viewParent).removeView(webView);
        }
        // Added as the refresh layout's child so that pulling down on the page triggers onRefresh.
        refreshLayout.addView(webView);

        commentInput = findViewById(R.id.id_game_strategy_comment_input);
        findViewById(R.id.id_game_strategy_comment_send).setOnClickListener(this);
    }

    public final String getStrategyUrl() {
        // The id is appended as the last query value; for example, strategyId 42 makes the address
        // end in id=42.
        return "http://www.game-hall.example/strategy_detail_mobile.html?id=" + strategyId;
    }

    /**
     * 发表评论
     */
    @Override
    public void onClick(View v) {
        String content = StringHelper.getTrimmedText(commentInput);
        // A comment that is empty after getTrimmedText is dropped with no message and no request.
        if (content.isEmpty()) {
            return;
        }
        DataStrategyComment comment = new DataStrategyComment();
        comment.setContent(content);
        comment.setUserName(AppState.userName);
        comment.setUserToken(AppState.token);
        comment.setStrategyId(strategyId);

        ApiClient client = ApiClient.instance;
        // The request runs on an IO thread. The observer and callback run on the main thread, so
        // the callback can touch this activity's views.
        client.api.submitStrategyComment(comment).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StrategyCommentObserver(client, new GameStrategyCommentCallback(this)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is removed from its parent before anything else. destroy() comes last because
        // no WebView method may be called after it.
        if (null != webView){
            ViewParent viewParent = webView.getParent();
            if (null != viewParent){
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Reloads the same address built from strategyId.
        webView.loadUrl(getStrategyUrl());
    }
}
