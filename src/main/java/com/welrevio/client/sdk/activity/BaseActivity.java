/*
 * Registers each activity built on it with SGAcManager once the platform's onCreate has run;
 * onDestroy adds nothing beyond super.
 */
package com.welrevio.client.sdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenredor.ui.utils.SGAcManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SGAcManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
