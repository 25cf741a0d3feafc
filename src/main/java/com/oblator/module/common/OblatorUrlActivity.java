/*
 * Hosts a WebView that opens the "url" intent extra, or a fixed address when that extra is empty,
 * and keeps link navigation inside the view. initData configures JavaScript, zoom and a cache
 * under files/webcache. It then installs a WebChromeClient for progress and alerts and a
 * WebViewClient for links and load errors. The back key walks the page history before it closes
 * the screen. onDestroy deletes the WebView databases and both cache directories before the base
 * teardown runs.
 */
package com.oblator.module.common;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.oblator.base.RxBaseActivity;
import com.oblator.swit.oblator.R;
import com.oblator.utils.views.MyTopBar;

import java.io.File;

public class OblatorUrlActivity extends RxBaseActivity {
    @BindView(R.id.topbar)
    MyTopBar mTopBar;

    @BindView(R.id.home_page)
    WebView homePage;

    @BindView(R.id.myProgressBar)
    ProgressBar mProgressDialog;

    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        currentUrl = getIntent().getStringExtra("url");
        setStatusBarColor(android.R.color.transparent);
        setStatusBarDark();
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getLayoutId() {
        return R.layout.oblator_url_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        homePage.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = homePage.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //h5缓冲
        webSettings.setAppCacheEnabled(true);
        // Cached copies are used whenever present, even if expired; the network is used only for
        // resources missing from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        homePage.setInitialScale(38 + 1);
        //设置h5数据缓存路径
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/webcache";
        new StringBuilder("cacheDirPath=").append(cacheDirPath);
        // This is the same directory that onDestroy deletes, so database and app-cache storage is
        // removed when the screen closes.
        webSettings.setDatabasePath(cacheDirPath);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true);
        homePage.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden once progress reaches 100. At every other step it is shown
                // with the current percentage.
                if (newProgress == 100) {
                    mProgressDialog.setVisibility(View.INVISIBLE);
                } else {
                    mProgressDialog.setVisibility(View.VISIBLE);
                    mProgressDialog.setProgress(newProgress);
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                new StringBuilder("onJsAlert ").append(message);
                showSnackbar(message, 0);
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                new StringBuilder("onJsConfirm ").append(message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                new StringBuilder("onJsPrompt ").append(url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        homePage.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing the URL to another app.
                homePage.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Load failures are reported only as a snackbar showing the WebView's description.
                showSnackbar(description, 1);
            }
        });
        // Null and empty extras both fall back to the default address.
        if (TextUtils.isEmpty(currentUrl)) {
            currentUrl = "http:www.vendor-home.example/en";
        }
        homePage.loadUrl(currentUrl);
    }

    @Override
    public void initViews() {
        mTopBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        mTopBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new OblatorUrlBackClickListener(this));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and finishes the activity only when there
        // is none. Returning true consumes the key, so the base handling does not also run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                if (homePage.canGoBack()) {
                    homePage.goBack();
                } else {
                    finish();
                }
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除文件
     */
    private void deleteRecursively(File file) {
        // A plain file is deleted directly. A directory first has each child deleted recursively
        // and is then removed itself once empty. Paths that do not exist are left alone.
        new StringBuilder("delete file path=").append(file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursively(files[i]);
                }
            }
            file.delete();
        } else {
            new StringBuilder("delete file no exists ").append(file.getAbsolutePath());
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Failures while removing the databases are printed and do not stop the directory
            // cleanup below.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The webcache directory is the one passed to setDatabasePath and setAppCachePath in
        // initData.
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + "/webcache");
        new StringBuilder("appCacheDir path=").append(appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        new StringBuilder("webviewCacheDir path=").append(webviewCacheDir.getAbsolutePath());
        if (webviewCacheDir.exists()) {
            deleteRecursively(webviewCacheDir);
        }
        if (appCacheDir.exists()) {
            deleteRecursively(appCacheDir);
        }
        // The base onDestroy runs only after all cleanup has finished.
        super.onDestroy();
    }
}
