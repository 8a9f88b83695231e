/*
 * Shows a web page of comments for the video open in DetailVideoActivity inside a WebView.
 * onCreate stores the host activity. onCreateView, which runs after it, binds the WebView and
 * loads the page built from that activity's video id.
 */
package com.valberex.cartoontv.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valberex.cartoontv.R;
import com.valberex.cartoontv.ui.activity.DetailVideoActivity;

import android.support.v4.app.Fragment;

public class SocialFragment extends Fragment {
    @BindView(R.id.webViewSocial)
    WebView webViewSocial;

    private DetailVideoActivity activity;

    private void setupWebView(){
        webViewSocial.getSettings().setJavaScriptEnabled(true);
        webViewSocial.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url in place and returning true keeps every followed link inside
                // this WebView.
                view.loadUrl(url);
                return true;
            }
        });

        // Underscores in the id become hyphens, so the id ab_c is appended to the url_comment
        // prefix as ab-c.
        String url = getResources().getString(R.string.url_comment) + activity.video.id.replace("_","-");
        webViewSocial.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_social, container, false);
        ButterKnife.bind(this, view);
        setupWebView();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (DetailVideoActivity) getActivity();
    }
}
