/*
 * Settings screen whose three buttons share one click handler: back finishes the activity, update
 * asks UmengUpdateAgent for a check, and about shows a dialog with the app version.
 */
package com.zalvoria.calendarcard;

import android.app.Dialog;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;

/**
 * 设置界面：返回、检查更新、关于我们
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.about_us).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.update:
				UmengUpdateAgent.update(this);
				break;
			case R.id.about_us:
				showAbout();
				break;
		}
	}

	//关于我们对话框
	private void showAbout() {
		final Dialog dialog = new Dialog(this, R.style.RE_Dialog);
		dialog.setContentView(R.layout.about_light);
		// Stays empty if the package lookup fails, so the dialog then shows the label alone.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
		((TextView)dialog.findViewById(R.id.version_text)).setText(getString(R.string.ver) + versionName);
		// The final dialog is captured so the OK button can dismiss it.
		dialog.findViewById(R.id.buttonOK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
