/*
 * Runs NotifyService's handler once and checks the notification it posts: not clearable, opening
 * MainActivity, and laid out as this week from Monday to Sunday with weekday, day number and lunar
 * day, today highlighted.
 */
package com.zalvoria.calendarcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.wt.calendarcard.CardGridItem;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	/**
	 * Each array lists the seven view ids of one row, index 0 being Monday.
	 */
	private static final int[] IMAGES = {R.id.ImageView11, R.id.ImageView12, R.id.ImageView13, R.id.ImageView14, R.id.ImageView15, R.id.ImageView16, R.id.ImageView17};
	private static final int[] WEEKDAYS = {R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16, R.id.textView17};
	private static final int[] DAYS = {R.id.textView21, R.id.textView22, R.id.textView23, R.id.textView24, R.id.textView25, R.id.textView26, R.id.textView27};
	private static final int[] LUNAR_DAYS = {R.id.textView31, R.id.textView32, R.id.textView33, R.id.textView34, R.id.textView35, R.id.textView36, R.id.textView37};

	private static String text(View views, int id) {
		return ((TextView) views.findViewById(id)).getText().toString();
	}

	@Test
	public void postsThisWeekFromMondayToSunday() {
		NotifyService service = Robolectric.buildIntentService(NotifyService.class).create().get();
		// The handler is called directly with a null intent, so it must not need one.
		service.onHandleIntent(null);

		NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification id 10 is where the service posts its week view.
		Notification notification = shadowOf(manager).getNotification(10);
		assertEquals(Notification.FLAG_NO_CLEAR, notification.flags & Notification.FLAG_NO_CLEAR);
		assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Inflating the RemoteViews into a real view tree lets the test read the texts and images.
		View views = notification.contentView.apply(service, new FrameLayout(service));
		Calendar day = Calendar.getInstance();
		int today = day.get(Calendar.DAY_OF_MONTH);
		// Steps back to Monday: (DAY_OF_WEEK + 5) % 7 gives 0 for Monday (2), 2 for Wednesday (4)
		// and 6 for Sunday (1).
		day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		for (int n = 0; n < 7; n++) {
			assertEquals("一二三四五六日".substring(n, n + 1), text(views, WEEKDAYS[n]));
			assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(views, DAYS[n]));
			assertEquals(new CardGridItem(day).getcDayOfMonthSingle(), text(views, LUNAR_DAYS[n]));
			ImageView image = (ImageView) views.findViewById(IMAGES[n]);
			TextView number = (TextView) views.findViewById(DAYS[n]);
			// Seven consecutive days never repeat a day of month, so matching on it finds only
			// today.
			if (day.get(Calendar.DAY_OF_MONTH) == today) {
				assertSame(service.getResources().getDrawable(R.drawable.notify_sel).getConstantState(), image.getDrawable().getConstantState());
				assertEquals(Color.WHITE, number.getCurrentTextColor());
			} else {
				assertNull(image.getDrawable());
				assertEquals(Color.BLACK, number.getCurrentTextColor());
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}
}
