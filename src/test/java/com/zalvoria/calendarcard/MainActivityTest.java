/*
 * Robolectric tests of MainActivity's start-up sequence (a two-second splash, then the pager on
 * this month), the daily notification alarm and service start, the update check, and the today and
 * setting buttons.
 */
package com.zalvoria.calendarcard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.wt.calendarcard.CalendarCardPager;
import com.wt.calendarcard.CardGridItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Starts the activity and idles past the two-second splash.
	 */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
		return activity;
	}

	@Test
	public void startShowsTheSplashThenThisMonthAndSchedulesTheNotification() throws Exception {
		// Taken before start-up so the alarm's trigger time can be bounded below.
		long now = System.currentTimeMillis();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		CalendarCardPager pager = (CalendarCardPager) activity.findViewById(R.id.calendarCard1);
		TextView date = (TextView) activity.findViewById(R.id.textView3);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon).getVisibility());
		// During the splash the pager exists but stays invisible.
		assertEquals(View.INVISIBLE, pager.getVisibility());
		// The big date text is today's lunar day, in two sizes: 77 for the first span, 42 for the
		// second.
		assertEquals(new CardGridItem(Calendar.getInstance()).getcDayOfMonth(), date.getText().toString());
		AbsoluteSizeSpan[] sizes = ((Spanned) date.getText()).getSpans(0, date.length(), AbsoluteSizeSpan.class);
		assertEquals(77, sizes[0].getSize());
		assertEquals(42, sizes[1].getSize());

		// At 1900 ms the splash still shows; 100 ms later, at 2000 ms, it has gone.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
		assertEquals(View.GONE, date.getVisibility());
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(1000, pager.getCurrentItem());
		assertNotNull(pager.findViewWithTag("CalendarCard_1000"));
		// mScroller is private in ViewPager, so reflection checks that the fixed-duration scroller
		// was installed.
		Field scroller = ViewPager.class.getDeclaredField("mScroller");
		scroller.setAccessible(true);
		assertTrue(scroller.get(pager) instanceof FixedSpeedScroller);

		// The update agent here logs one line per check, so exactly one check ran at start.
		assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar first = Calendar.getInstance();
		first.setTimeInMillis(alarm.getTriggerAtMs());
		// Seconds since midnight equal 1, so the first alarm fires at 00:00:01 local time.
		assertEquals(1, first.get(Calendar.HOUR_OF_DAY) * 3600 + first.get(Calendar.MINUTE) * 60 + first.get(Calendar.SECOND));
		// That time is the next such second after now, within one day.
		assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
		// The alarm's PendingIntent targets NotifyService, repeating at a one-day interval.
		assertEquals(NotifyService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		Intent started = shadowOf(activity).getNextStartedService();
		// Start-up also starts the service at once by its action string, which the package manager
		// must resolve to NotifyService.
		assertEquals("com.zalvoria.calendarcard.NotifyService", started.getAction());
		assertEquals(NotifyService.class.getName(), activity.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	@Test
	public void todayGoesBackToThisMonth() {
		MainActivity activity = start();
		CalendarCardPager pager = (CalendarCardPager) activity.findViewById(R.id.calendarCard1);
		// Five months ahead; the today button must then bring back page 1000.
		pager.setCurrentItem(1005);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));

		activity.findViewById(R.id.today).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(1000, pager.getCurrentItem());
		// The today action also sets needIntercept, so the next touch may be taken by the pager.
		assertTrue(pager.needIntercept);
	}

	@Test
	public void settingOpensTheSettingsScreen() {
		MainActivity activity = start();
		activity.findViewById(R.id.setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
