/*
 * Fills in the version line from the package's versionName and opens AgreeActivity from the two
 * link views. The activity passes "agree" 0 for the terms view and 1 for the privacy view.
 */
package com.fu.ktalk.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.fu.ktalk.R;

/**
 * Plain information screen: app name, version, and links to the terms and the privacy policy.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty if the lookup throws, so the version line then shows the format with no
        // version in it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // own package: always found
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_page_version, version));
        findViewById(R.id.about_terms).setOnClickListener(this);
        findViewById(R.id.about_privacy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two link views get this listener, so any id other than about_terms means
        // privacy.
        startActivity(new Intent(this, AgreeActivity.class).putExtra("agree", v.getId() == R.id.about_terms ? 0 : 1));
    }
}
