/*
 * Routes an incoming link to a screen chosen by its view query parameter. onCreate reads view, idx
 * and special_idx from the data URI, then routeByView picks the target. home restarts MainActivity
 * as a fresh task, order and cart open MyListActivity on tab 0 or 1, and the kakao values call
 * inherited helpers. With no view it opens an exhibition, a product or the main screen, and
 * unknown view values fall back to MainActivity.
 */
package com.talverex.salepoison.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.talverex.salepoison.R;
import com.talverex.salepoison.BaseActivity2;
import com.talverex.salepoison.exhibition.ExhibitionDetailActivity;
import com.talverex.salepoison.util.AppInstallChecker;

public class JasonPayWeblinkActivity extends BaseActivity2 {
    private String view;
    private int index;
    private String specialIdx;

    private void routeByView() {
        // Switching on a null String throws NullPointerException, so a missing view is mapped to
        // the empty case.
        this.view = this.view == null ? "" : this.view;

        switch (this.view) {
            case "home": {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK with CLEAR_TASK discards the existing task so MainActivity becomes its
                // only activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            }
            case "order":
                openMyList(0);
                break;
            case "cart":
                openMyList(1);
                break;
            case "kakaofriendhome" :
                launchPlusFreindAutoAdded(4);
                break;
            case "kakaofriendchat" :
                launchPlusFriendMoveChat(6);
                break;
            case "kakaotalk":
                // If the app named by id_kakao_plus is not installed an install prompt is shown
                // and this branch does not call finish; otherwise the activity just finishes.
                if(!AppInstallChecker.isAppInstalled(mContext, getResources().getString(R.string.id_kakao_plus))){
                    showInstallAppDialog("com.kakao.talk", 2);
                }else{
                    finish();
                }
                break;
            case "":
                // special_idx takes precedence over idx; any non-null value, even an empty one,
                // opens the exhibition screen with MainActivity beneath it.
                if (specialIdx != null) {

                    Intent[] intents = new Intent[2];

                    intents[0] = new Intent(this, MainActivity.class);

                    intents[1] = new Intent(this, ExhibitionDetailActivity.class);

                    // CLEAR_TOP removes activities above an existing MainActivity, so back from
                    // the exhibition returns to it.
                    intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intents[1].putExtra("special_idx", specialIdx);

                    startActivities(intents);

                } else {
                    // Negative idx values also go to MainActivity.
                    if(index > 0){
                        Intent intent = new Intent(this, ProductViewActivity.class);
                        intent.putExtra("idx", index);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
                finish();
                break;
            default:
                Intent intent = new Intent(this, MainActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    private void openMyList(int startPosition) {
        // The cart tab opens alone, while every other position stacks MainActivity underneath so
        // back leads to the main screen.
        if (startPosition == 1) {
            Intent intent = new Intent(mContext, MyListActivity.class);
            intent.putExtra("position", startPosition);
            startActivity(intent);
        } else {
            Intent[] myList = new Intent[2];

            myList[0] = new Intent(mContext, MainActivity.class);

            myList[1] = new Intent(mContext, MyListActivity.class);
            myList[1].putExtra("position", startPosition);

            startActivities(myList);
        }
        finish();
    }

    private void loadData() {
        Uri dataUri = this.getIntent().getData();

        if (dataUri != null) {

            // Without a numeric idx, index stays 0, which routes to MainActivity.
            if(!TextUtils.isEmpty(dataUri.getQueryParameter("idx"))) {
                try {
                    index = Integer.parseInt(dataUri.getQueryParameter("idx"));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            specialIdx  = dataUri.getQueryParameter("special_idx");
            this.view   = dataUri.getQueryParameter("view");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadData();
        routeByView();
    }
}
