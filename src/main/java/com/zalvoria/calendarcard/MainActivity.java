/*
 * Starts with a splash that shows the day text CardGridItem builds for today, then after two
 * seconds reveals a paging calendar that opens at page 1000 and flips with a custom scroller. The
 * today button jumps back to page 1000 and the setting button opens SettingActivity, each logging
 * an analytics event first. Every creation also schedules NotifyService to run daily just after
 * midnight and starts it once right away, so the week notification appears at once and is
 * refreshed each day.
 */
package com.zalvoria.calendarcard;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.wt.calendarcard.CalendarCard;
import com.wt.calendarcard.CalendarCardPager;
import com.wt.calendarcard.CardGridItem;

import java.lang.reflect.Field;
import java.util.Calendar;

public class MainActivity extends BaseActivity implements View.OnClickListener  
{
	protected static final String TAG = "MainActivity";
	AlarmManager aManager;
	CalendarCardPager mCalendarCardPager;
	Button today, setting;	
	ImageView splash, icon;
	TextView textToday;
	/**
	 * Created with the activity on the main thread, so the delayed splash runnable runs on the UI
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Targets NotifyService by action and package; used once at the end of onCreate to start the
	 * service immediately.
	 */
	final Intent intentStart = new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UmengUpdateAgent.update(this);
		setContentView(R.layout.main);
		mCalendarCardPager = (CalendarCardPager) findViewById(R.id.calendarCard1);
		
		// 替换 ViewPager 的滚动器以控制翻页速度，失败时保留默认滚动器
		try {
		    Field mScroller; 
		    mScroller = ViewPager.class.getDeclaredField("mScroller");
		    mScroller.setAccessible(true);
		    Interpolator sInterpolator = new AccelerateInterpolator();
		    FixedSpeedScroller scroller = new FixedSpeedScroller(mCalendarCardPager.getContext(),sInterpolator);
		    mScroller.set(mCalendarCardPager, scroller);
		} catch (NoSuchFieldException e) {   
		} catch (IllegalArgumentException e) {   
		} catch (IllegalAccessException e) {   
		}
		
		today = (Button)this.findViewById(R.id.today);
		today.setOnClickListener(this);
		setting = (Button)this.findViewById(R.id.setting);
		setting.setOnClickListener(this);
		
		splash = (ImageView)this.findViewById(R.id.splash);
		icon = (ImageView)this.findViewById(R.id.icon);
		textToday = (TextView)this.findViewById(R.id.textView3);
		
		Calendar calToday = Calendar.getInstance();
		CardGridItem item = new CardGridItem(calToday).setEnabled(false);
		String strCMonthDay = item.getcDayOfMonth();
		// A fixed scale, not read from the display: 22 × 3.5 gives 77 px for the text before the
		// line break, and 12 × 3.5 gives 42 px from the break to the end.
		float density = 3.5f;
		
		SpannableString sp = new SpannableString(strCMonthDay);
		sp.setSpan(new AbsoluteSizeSpan((int)(22.0f * density)), 0, item.getcDayOfMonth().indexOf("\n"), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan((int)(12.0f * density)), item.getcDayOfMonth().indexOf("\n"), item.getcDayOfMonth().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textToday.setText(sp);
		textToday.setTextColor(Color.WHITE);
		
		// After 2000 ms the splash, icon and today text are hidden and the pager is made visible.
		handler.postDelayed(new Runnable(){

			@Override
			public void run() {
				splash.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
				textToday.setVisibility(View.GONE);
				mCalendarCardPager.setVisibility(View.VISIBLE);
			}
			
		}, 2000);
		
		// Page 1000 is the start page and the page the today button returns to; the other pages
		// are reached by swiping either way.
		mCalendarCardPager.setCurrentItem(1000);
		mCalendarCardPager.setOffscreenPageLimit(1);
		mCalendarCardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Each selected page sets the pager's needIntercept flag and switches the card
				// tagged with its position into fullMode. Cards must carry the tag CalendarCard_
				// plus their page index for this lookup to find them.
				mCalendarCardPager.needIntercept = true;
				CalendarCard card = (CalendarCard)mCalendarCardPager.findViewWithTag("CalendarCard_" + position);
				card.fullMode();
				Log.w("onPageSelected", "position = " + position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		aManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Intent intent = new Intent(this, NotifyService.class);
        PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);

        Calendar calendar = Calendar.getInstance();
        Calendar currentDate = Calendar.getInstance();
        // The first run is at 00:00:01; if that moment has already passed today, it moves 24 hours
        // ahead. For example, at 09:30 the first run is 00:00:01 tomorrow. RTC alarms do not wake
        // a sleeping device.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);
        if (currentDate.getTimeInMillis() > calendar.getTimeInMillis())
        {
            calendar.add(Calendar.HOUR, 24);
        }
        
        //设置重复更新 AlarmManager.INTERVAL_DAY
        aManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 
        		AlarmManager.INTERVAL_DAY, pi);
        
        // Runs the service now so the notification exists before the first alarm fires.
        intentStart.setAction("com.zalvoria.calendarcard.NotifyService");
        intentStart.setPackage(getPackageName());
        this.startService(intentStart);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.today:
		    	MobclickAgent.onEvent(this, "btn_today");
		    	mCalendarCardPager.setCurrentItem(1000);
			    break;
			 case R.id.setting:
			    	MobclickAgent.onEvent(this, "btn_set");
			    	startActivity(new Intent(this, SettingActivity.class));
				    break;
		}
	}
}
