/*
 * Pages through months: the adapter builds a CalendarCard on demand for each of its 2000 pages and
 * tags it so the card on a page can be found. The pager intercepts only while needIntercept is
 * set, so normally the cards take every touch.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日历卡片翻页，第 1000 页是本月，第 1000+n 页是 n 个月后
 */
public class CalendarCardPager extends ViewPager {

    /**
     * 所有卡片共用的显示模式：true 为月模式，false 为周模式
     */
    public static AtomicBoolean mIsFullMode = new AtomicBoolean(false);

    /**
     * 翻页后置为 true，下一次按下交给 ViewPager（可接住未完成的翻页），其余滑动由日历卡片处理
     */
    public boolean needIntercept = false;

    public CalendarCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new CardPagerAdapter(context));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!needIntercept) {
            return false;
        }
        // Cleared before delegating, so ViewPager gets only this one chance per setting; later
        // events of the gesture reach it only if this call started a drag.
        needIntercept = false;
        return super.onInterceptTouchEvent(ev);
    }

    private static class CardPagerAdapter extends PagerAdapter {

        private static final int TODAY_PAGE = 1000;
        private static final int PAGE_COUNT = 2 * TODAY_PAGE;

        private Context mContext;

        CardPagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Calendar month = Calendar.getInstance();
            // Page 998 is two months back; add also clamps the day, so on 31 January page 1001
            // holds a date at the end of February.
            month.add(Calendar.MONTH, position - TODAY_PAGE);

            CalendarCard card = new CalendarCard(mContext);
            card.setDateDisplay(month);
            card.notifyChanges();
            // MainActivity 通过这个 tag 找到页面
            card.setTag("CalendarCard_" + position);
            container.addView(card);
            return card;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
