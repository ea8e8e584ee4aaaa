package com.zalvoria.calendarcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void updateAboutAndBack() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

		activity.findViewById(R.id.update).performClick();
		// The update agent used here logs one line per check, so one log line means one check.
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());

		activity.findViewById(R.id.about_us).performClick();
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// Expects the ver label joined with a versionName of 1.0.
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.version_text)).getText().toString());
		assertEquals(activity.getString(R.string.copyright), ((TextView) about.findViewById(R.id.copyright_text)).getText().toString());
		assertEquals(activity.getString(R.string.rights), ((TextView) about.findViewById(R.id.rights_reserved)).getText().toString());
		about.findViewById(R.id.buttonOK).performClick();
		assertFalse(about.isShowing());

		// Checked first so the finish is known to come from the back button.
		assertFalse(activity.isFinishing());
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}
}
