/*
 * Inflates the footer layout and fills its company text from the stored shop_company value. The
 * value is read once, when the view is made, so a value stored later shows only the next time the
 * view is created.
 */
package com.talverex.salepoison.version2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talverex.salepoison.R;
import com.talverex.salepoison.helper.SharedPrefHelper;

/**
 * Company-info footer of the options menu, from the app info the splash stored (shop_company).
 */
public class FooterFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footer, container, false);
        // getString returns "" for a missing key, so the company text stays blank until
        // shop_company has been stored.
        SharedPrefHelper prefs = new SharedPrefHelper(inflater.getContext());
        ((TextView) view.findViewById(R.id.tvFooterCompany)).setText(prefs.getString("shop_company"));
        return view;
    }
}
