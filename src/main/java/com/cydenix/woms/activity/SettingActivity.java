/*
 * Binds the settings screen's check box to the offline-mode flag in UserSession and its button to
 * PermissionUtil's permission request. Each toggle writes straight to the session with no separate
 * save step, and each button press asks for the permissions again.
 */
package com.cydenix.woms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cydenix.woms.R;
import com.cydenix.woms.utility.Constants;
import com.cydenix.woms.utility.PermissionUtil;
import com.cydenix.woms.utility.UserSession;

/**
 * The two settings: low internet connection mode (the list screens then skip their refresh from
 * the server) and a check that asks again for the device permissions.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        // Declared final so the anonymous listener below can use it.
        final UserSession userSession = new UserSession(this);
        CheckBox lowInternetMode = (CheckBox) findViewById(R.id.low_internet_mode);
        lowInternetMode.setText(Constants.SETTING_LOW_INTERNET_MODE);
        // The box is set from the stored flag before the listener is attached, so this initial
        // setChecked does not write the value back.
        lowInternetMode.setChecked(userSession.isOfflineMode());
        lowInternetMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                userSession.setOfflineMode(isChecked);
            }
        });

        Button checkPermission = (Button) findViewById(R.id.check_permission);
        checkPermission.setText(Constants.SETTING_CHECK_PERMISSION);
        checkPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh PermissionUtil is made for each press; it keeps no state between
                // presses.
                new PermissionUtil().grantAllDevicePermissions(SettingActivity.this);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen; the flag is already stored, so nothing is lost.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
