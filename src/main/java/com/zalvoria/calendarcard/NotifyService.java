/*
 * Builds and posts an ongoing notification showing the Monday-to-Sunday week that contains today.
 * Each intent calls ShowNotify, which first has GetNotifyData refill the shared mNotifyItems list
 * with up to seven CardGridItems. It then writes each item's weekday name, day number and
 * single-day text into the matching slot of the notify layout, highlighting today's slot.
 * IntentService handles intents one at a time on its worker thread, so only one caller rebuilds
 * and reads the list at a time.
 */
package com.zalvoria.calendarcard;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.wt.calendarcard.CardGridItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NotifyService extends IntentService {
	/**
	 * Rebuilt by GetNotifyData on every ShowNotify call. It holds at most seven items, matching
	 * the seven slots in each id array below.
	 */
	private ArrayList<CardGridItem> mNotifyItems = new ArrayList<CardGridItem>();
	private int[] ImageIds = {R.id.ImageView11, R.id.ImageView12, R.id.ImageView13, R.id.ImageView14, R.id.ImageView15, R.id.ImageView16, R.id.ImageView17};
	private int[] TextIds = {R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16, R.id.textView17};
	private int[] TextId2s = {R.id.textView21, R.id.textView22, R.id.textView23, R.id.textView24, R.id.textView25, R.id.textView26, R.id.textView27};
	private int[] TextId3s = {R.id.textView31, R.id.textView32, R.id.textView33, R.id.textView34, R.id.textView35, R.id.textView36, R.id.textView37};
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
	 */
	private String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};
	public NotifyService() {
		super("NotifyService");
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		ShowNotify();
	}
	
	private void ShowNotify() {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		RemoteViews contentViews = new RemoteViews("com.zalvoria.calendarcard", R.layout.notify);
		//CardGridItem 的数据
		GetNotifyData();
		
		String strCMonthDay, strMonthDay, strWeekDay;
		CardGridItem notifyItem;
		int nCount = mNotifyItems.size();
		for (int n = 0; n < nCount; n++)
		{
			notifyItem = mNotifyItems.get(n);
			int nMonthDay = notifyItem.getDayOfMonth();
			strMonthDay = nMonthDay + "";  //当前的几号
			strCMonthDay = notifyItem.getcDayOfMonthSingle();  //农历日期
			strWeekDay = weekNames[notifyItem.getDayOfWeek() - 1];  //星期几
			
			// Today's slot gets the notify_sel background and white text. Resource 0 clears the
			// background of the other slots, whose text turns black.
			if (notifyItem.isTheDay(new Date()))
			{
				contentViews.setImageViewResource(ImageIds[n], R.drawable.notify_sel);
				contentViews.setTextColor(TextId2s[n], Color.WHITE);
				contentViews.setTextColor(TextId3s[n], Color.WHITE);
			}
			else
			{
				contentViews.setImageViewResource(ImageIds[n], 0);
				contentViews.setTextColor(TextId2s[n], Color.BLACK);
				contentViews.setTextColor(TextId3s[n], Color.BLACK);
			}
			contentViews.setTextColor(TextIds[n], Color.BLACK);
			contentViews.setTextViewText(TextIds[n], strWeekDay);
			contentViews.setTextViewText(TextId2s[n], strMonthDay);
			contentViews.setTextViewText(TextId3s[n], strCMonthDay);
		}
		
		NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		Intent notificationIntent = new Intent(this, MainActivity.class);
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, notificationIntent, Intent.FILL_IN_SOURCE_BOUNDS);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContent(contentViews);
		builder.setContentIntent(pIntent);
		Notification notification = builder.build();
		// FLAG_NO_CLEAR keeps clear-all from dismissing the notification, and the fixed id 10
		// makes each run replace the previous one.
		notification.flags = Notification.FLAG_NO_CLEAR;
		manager.notify(10, notification);
	}
	
	/**
	 * Gives the number of previous-month days before the 1st in a week starting on Monday: Sunday
	 * (1) gives 6, Monday (2) gives 0 and Wednesday (4) gives 2.
	 */
	private int getDaySpacing(int dayOfWeek) {
		return 1 == dayOfWeek ? 6 : dayOfWeek - 2;
	}
	
	/**
	 * Gives the days after the month's last day up to and including the next Sunday: Saturday (7)
	 * gives 1 and Monday (2) gives 6. Sunday (1) gives 7, but the size check below then adds none
	 * because that week is already full.
	 */
	private int getDaySpacingEnd(int dayOfWeek) {
		return 8 - dayOfWeek;
	}
	  
	//获取星期数据
	private void GetNotifyData() {
		//清空从新计算
		mNotifyItems.clear();
		Calendar cal = Calendar.getInstance(); 
	    cal.set(Calendar.DAY_OF_MONTH, 1);
			
		//放前一个月的日期
	    int counter = 0;
	    // For example, a month starting on Wednesday gives 2, so the previous month's last two
	    // days, Monday and Tuesday, open the week.
	    int daySpacing = getDaySpacing(cal.get(Calendar.DAY_OF_WEEK));
		if (daySpacing > 0) {
			Calendar prevMonth = (Calendar)cal.clone();
			prevMonth.add(Calendar.MONTH, -1);
			prevMonth.set(Calendar.DAY_OF_MONTH, prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - daySpacing + 1);
			CardGridItem item;
			for (int i = 0; i < daySpacing; ++i) {
				counter ++;
				item = new CardGridItem(prevMonth).setEnabled(false);
				mNotifyItems.add(item);
			 	prevMonth.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
			
		//当前月份
		int firstDay = cal.get(Calendar.DAY_OF_MONTH);
	    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		int lastDay = cal.get(Calendar.DAY_OF_MONTH) + 1; //该月最后一天的下一天
			
		boolean bHasToday = false;
		for(int i = firstDay; i < lastDay; i++) {
			// Each time the list holds a full week, the loop stops if today was in it; otherwise
			// it discards that week and starts the next, so at most seven items remain. With two
			// leading days, days 1 to 5 complete the first week, and at day 6 it either breaks or
			// restarts with days 6 to 12. This check also fires at the start when no leading days
			// were added.
			if (mNotifyItems.size() % 7 == 0) {
				if (bHasToday) {
					//如果有今天了，直接中断循环
					break;
				}
				//每满一周且还没有今天，清空数据重新开始
				mNotifyItems.clear();
			}
			// The item is built from a copy of cal set to day i - 1 and moved forward one day.
			cal.set(Calendar.DAY_OF_MONTH, i - 1);
			Calendar date = (Calendar)cal.clone();
			date.add(Calendar.DAY_OF_MONTH, 1);
			CardGridItem item = new CardGridItem(date).setEnabled(true);
			if (firstDay == i) {
				item.isPrevMonth = true;
			}
			if (lastDay - 1 == i) {
				item.isNextMonth = true;
			}
			counter++;
			if (item.isTheDay(new Date()))  //如果是今天
				bHasToday = true;
			mNotifyItems.add(item);
		}  
			
		//补充后一个月的日期
	    cal = Calendar.getInstance(); 
	    // Returns to the current month's last day because the loop moved cal. Next-month days are
	    // added only while the list has fewer than seven items, which happens only when the loop
	    // reached the month's end in a partial last week.
	    cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH)); 

	    daySpacing = getDaySpacingEnd(cal.get(Calendar.DAY_OF_WEEK));
	    if (daySpacing > 0) {
	    	for (int i = 0; i < daySpacing; i++)
		    {
	    		if (mNotifyItems.size() < 7)
	    		{
	    			Calendar date = (Calendar)cal.clone();
					date.add(Calendar.DAY_OF_MONTH, i + 1);
					CardGridItem item = new CardGridItem(date).setEnabled(false);
					item.isNextMonth = true;
			   		mNotifyItems.add(item);
			   		++counter;
	    		}
		    }
	    }
	}
	
}
