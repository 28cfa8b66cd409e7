/*
 * A splash screen that opens CheckPermissionsAt when created, and moves on to LoginActivity and
 * closes once it resumes with CheckPermissionsAt.isPermission set.
 */
package com.fu.ktalk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fu.ktalk.R;
import com.fu.ktalk.viewes.CheckPermissionsAt;

public class WelCome extends BaseActivity {
	@Override
	public int getLayoutId() {
		return R.layout.layout_wel;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Started in onCreate rather than onResume, so coming back here does not reopen the check.
		startActivity(new Intent(WelCome.this, CheckPermissionsAt.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from the permission check with every permission granted: on to the login screen.
		if (CheckPermissionsAt.isPermission) {
			startActivity(new Intent(WelCome.this, LoginActivity.class));
			finish();
		}
	}
}
