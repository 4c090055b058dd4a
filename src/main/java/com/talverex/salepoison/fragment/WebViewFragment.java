package com.talverex.salepoison.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talverex.salepoison.R;

/**
 * A MyListActivity tab showing one server page (orders or cart) in a CustomWebView, whose link rules hand
 * order forms, tel:, mailto:, market and intent links on.
 */
public class WebViewFragment extends Fragment {

    public static Fragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        WebView webView = view.findViewById(R.id.wvTab);
        webView.loadUrl(requireArguments().getString("url"));
        return view;
    }
}
