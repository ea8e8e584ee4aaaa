/*
 * Draws a Monday-first month grid of CheckableLayout cells under a Gregorian title and a lunar
 * title, tracks a selected date, and lets the user collapse the grid to the selected week or
 * expand it to the whole month. setDateDisplay picks the month and adjusts selDisplay;
 * notifyChanges then runs updateCells, which tags each cell with a CardGridItem and hands it to
 * the custom or default OnItemRender. Touch handling scrolls cardGrid and dropLayout vertically
 * and turns horizontal swipes into doMoveDay or doMoveMonth, which move the parent
 * CalendarCardPager when the month changes. Week versus month mode lives in the static
 * CalendarCardPager.mIsFullMode, shared by every card.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.wt.calendar_card.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历卡片
 */
public class CalendarCard extends RelativeLayout {

    private static final String TAG = "CalendarCard";

    /**
     * Column labels run Monday to Sunday, the same order getDaySpacing assumes when it counts the
     * blank cells before day 1.
     */
    private String[] weekNames = new String[]
            {"一", "二", "三", "四", "五", "六", "日" };

    private TextView cardTitle;
    private TextView cardCTitle;

    public Calendar getDateDisplay() {
        return dateDisplay;
    }

    /**
     * Sets the month to show and, when that month is not today's month, moves the selection into
     * it: to its last day if the change came from stepping back past day 1 in doMoveDay, else to
     * day 1. Example: today in May, argument in March, no flag, so selDisplay becomes 1 March. In
     * today's month selDisplay is left as it is. Titles are refreshed here, but cells are redrawn
     * only by a later notifyChanges.
     */
    public void setDateDisplay(Calendar dateDisplay) {

        this.dateDisplay = dateDisplay;
        boolean isDiffDate = Calendar.getInstance().get(Calendar.YEAR) != dateDisplay.get(Calendar.YEAR);
        // Month is compared only when the years match, so this amounts to year-differs or
        // month-differs.
        isDiffDate = isDiffDate ? isDiffDate : Calendar.getInstance().get(Calendar.MONTH) != dateDisplay.get(Calendar.MONTH);

        if (isDiffDate) {
            // A clone is used so that selDisplay can be moved without changing the caller's
            // Calendar, which the field keeps.
            selDisplay = (Calendar) dateDisplay.clone();
            if (bMoveMonthByMoveDay) {
                int nMaxDay = selDisplay.getActualMaximum(Calendar.DAY_OF_MONTH);
                selDisplay.set(Calendar.DAY_OF_MONTH, nMaxDay);
                // One-shot flag: consumed here so the next month change lands on day 1 again.
                bMoveMonthByMoveDay = false;
            } else {
                selDisplay.set(Calendar.DATE, 1);
            }

            // Only the parameter is reassigned; the titles below are formatted from the adjusted
            // copy while the field keeps the argument, both in the same month.
            dateDisplay = selDisplay;
        }

        cardTitle.setText(new SimpleDateFormat("yyyy年MMM", Locale.getDefault()).format(dateDisplay.getTime()));
        try {
            // The date is formatted as year, month and day in Chinese and passed to Lunar().e2c; a
            // ParseException only leaves the lunar title unchanged.
            cardCTitle.setText(new Lunar().e2c(chineseDateFormat.format(dateDisplay.getTime())).getcYearAndMonth());
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private LinearLayout cardGrid;
    private RelativeLayout dropLayout;
    private ImageView weekImage;

    /**
     * Resolved lazily from getParent() in doMoveDay and doMoveMonth, so this card must sit
     * directly inside a CalendarCardPager before a horizontal swipe.
     */
    private CalendarCardPager pager;
    /**
     * The selected date; set by cell clicks, swipes and setDateDisplay, and read by the default
     * renderer to decide which cell is checked.
     */
    public Calendar selDisplay;
    /**
     * The month the grid shows; updateCells builds its cells from this, falling back to the
     * current time when null.
     */
    private Calendar dateDisplay;
    /**
     * Every grid cell in row order, so index / 7 is the row number used for scrolling.
     */
    private ArrayList<CheckableLayout> cells = new ArrayList<CheckableLayout>();

    /**
     * Rebuilt by updateCells: the month's cells from list index 27 onward plus all trailing
     * next-month cells.
     */
    public ArrayList<CheckableLayout> mNotifyCells = new ArrayList<CheckableLayout>();

    private OnItemRender mOnItemRender;
    private OnCellItemClick mOnCellItemClick;
    private int itemLayout = R.layout.card_item_simple;
    /**
     * Set only when doMoveDay steps back from day 1, telling setDateDisplay to select the new
     * month's last day.
     */
    private boolean bMoveMonthByMoveDay = false;

    public OnCellItemClick getOnCellItemClick() {
        return mOnCellItemClick;
    }

    public void setOnCellItemClick(OnCellItemClick mOnCellItemClick) {
        this.mOnCellItemClick = mOnCellItemClick;
    }

    public CalendarCard(Context context) {
        this(context, null);
    }

    public CalendarCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Replaced by the real display density in init; every size below is a dp value multiplied by
     * it.
     */
    float density = 1.5f;
    float GRID_MIN;
    float GRID_MAX;
    float IMG_MIN;
    float IMG_MAX;
    /**
     * Height of one week row, 60dp; used both as cell height in onLayout and as the scroll step
     * per row.
     */
    int GRID_HEIGHT;

    public int mLastLineId = 0;
    private VelocityTracker vTracker;
    private int lastX, lastY;
    private boolean isDragging = false;

    private boolean isRefreshEnabled = true;
    private boolean isRefreshing = false;

    private SimpleDateFormat chineseDateFormat=new SimpleDateFormat("yyyy年M月d日");

    /**
     * Computes the dp limits, inflates card_view, wires a click listener and an itemLayout view
     * into each cell, and creates the default renderer. In the layout editor it stops after the
     * limits, so views, cells and the default renderer stay unset. itemLayout is read only here,
     * during construction.
     */
    private void init(Context context) {

        density=getResources().getDisplayMetrics().density;

        // Example at density 2: cardGrid may scroll between -100 and 500 px, a row is 120 px, and
        // dropLayout ranges from -600 to 0 px.
        GRID_MIN = -50f * density;
        GRID_MAX = 250f * density;
        GRID_HEIGHT = (int) (60f * density);

        IMG_MIN = -100f * 3f * density;
        IMG_MAX = 0f;

        if (this.isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.card_view, null, false);

        if (selDisplay == null) {
            selDisplay = Calendar.getInstance();
        }

        if (dateDisplay == null) {
            dateDisplay = Calendar.getInstance();
        }

        cardTitle = (TextView) layout.findViewById(R.id.cardTitle);
        cardCTitle = (TextView) layout.findViewById(R.id.cardCTitle);
        cardGrid = (LinearLayout) layout.findViewById(R.id.cardGrid);
        dropLayout = (RelativeLayout) layout.findViewById(R.id.dropLayout);
        weekImage = (ImageView) layout.findViewById(R.id.imageView1);

        cardTitle.setText(new SimpleDateFormat("yyyy年MMM", Locale.getDefault()).format(dateDisplay.getTime()));
        try {
            cardCTitle.setText(new Lunar().e2c(chineseDateFormat.format(dateDisplay.getTime())).getcYearAndMonth());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        ((TextView) layout.findViewById(R.id.cardDay1)).setText(weekNames[0]);
        ((TextView) layout.findViewById(R.id.cardDay2)).setText(weekNames[1]);
        ((TextView) layout.findViewById(R.id.cardDay3)).setText(weekNames[2]);
        ((TextView) layout.findViewById(R.id.cardDay4)).setText(weekNames[3]);
        ((TextView) layout.findViewById(R.id.cardDay5)).setText(weekNames[4]);
        ((TextView) layout.findViewById(R.id.cardDay6)).setText(weekNames[5]);
        ((TextView) layout.findViewById(R.id.cardDay7)).setText(weekNames[6]);

        inflater = LayoutInflater.from(context);
        LinearLayout row;
        CheckableLayout cell;

        //初始化日历网格的各单元格
        for (int y = 0; y < cardGrid.getChildCount(); y++) {
            // ImageView children of cardGrid are skipped; every other child must be a LinearLayout
            // whose children are all CheckableLayouts, or the casts fail.
            if (!(cardGrid.getChildAt(y) instanceof ImageView)) {
                row = (LinearLayout) cardGrid.getChildAt(y);
                for (int x = 0; x < row.getChildCount(); x++) {
                    cell = (CheckableLayout) row.getChildAt(x);
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            MobclickAgent.onEvent(getContext(), "click_day");

                            // Clears every check first because setChecked marks only the one cell.
                            for (CheckableLayout cell : cells) {
                                cell.setChecked(false);
                            }
                            selDisplay.set(Calendar.YEAR, ((CardGridItem) v.getTag()).getYear());
                            // CardGridItem months are 1-based while Calendar.MONTH is 0-based,
                            // hence the minus one.
                            selDisplay.set(Calendar.MONTH, ((CardGridItem) v.getTag()).getMonth() - 1);
                            selDisplay.set(Calendar.DATE, ((CardGridItem) v.getTag()).getDayOfMonth());

                            setChecked((CheckableLayout) v, true, (CardGridItem) v.getTag());

                            //单元格被点击回调
                            if (getOnCellItemClick() != null) {
                                getOnCellItemClick().onCellClick(v, (CardGridItem) v.getTag());
                            }

                            // In month mode the expanded layout is reapplied: grid at the top and
                            // dropLayout pushed below the full grid height.
                            if(CalendarCardPager.mIsFullMode.get())
                            {
                                cardGrid.scrollTo(0, 0);
                                dropLayout.scrollTo(0, -cardGrid.getHeight());
                            }
                        }
                    });

                    //将日历卡片条目的视图添加到其中
                    View cellContent = inflater.inflate(itemLayout, cell, false);
                    // Each cell gets its own itemLayout view as first child; the default renderer
                    // reads it as cell.getChildAt(0).
                    cell.addView(cellContent);

                    cells.add(cell);
                }
            }
        }

        addView(layout);

        //默认给得条目添加数据
        mOnItemRenderDefault = new OnItemRender() {
            @Override
            public void onRender(int pos, CheckableLayout cell, CardGridItem item) {
                //给视图设置数据，条目的子视图需要是个TextView
                SpannableString msp = new SpannableString(item.getcDayOfMonth());
                // getcDayOfMonth must contain a line break: text before it is drawn at 22dp, the
                // rest at 12dp. Without one indexOf gives -1 and setSpan rejects the range.
                msp.setSpan(new AbsoluteSizeSpan((int)(22 * density)), 0, item.getcDayOfMonth().indexOf("\n"), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                msp.setSpan(new AbsoluteSizeSpan((int)(12 * density)), item.getcDayOfMonth().indexOf("\n"), item.getcDayOfMonth().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );
                ((TextView) cell.getChildAt(0)).setText(msp);

                //判断是不是选中的日期、如果是、需要做个标记
                if (item.isTheDay(selDisplay.getTime())) {
                    setChecked(cell, true, item);

                    // In week mode the grid scrolls so the selected date's row is at the top, e.g.
                    // pos 17 gives row 2 and scrollY 2 * GRID_HEIGHT, and dropLayout sits one row
                    // below it.
                    if(!CalendarCardPager.mIsFullMode.get()) {
                        int count = pos / 7;
                        Log.w("doMoveDay", "count " + count);
                        cardGrid.scrollTo(0, GRID_HEIGHT * count);
                        // 将 dropLayout 滚到 第一行下方
                        dropLayout.scrollTo(0, -GRID_HEIGHT * 1);
                    }
                } else {
                    cell.setChecked(false);
                }
            }
        };
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates do not shift as cardGrid and dropLayout scroll, so successive
        // deltas stay comparable.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Obtained on the first touch and reused for later gestures; every event is added before
        // the action is examined.
        if (vTracker == null)
            vTracker = VelocityTracker.obtain();// 产生一个VelocityTracker，用于记录滑动的速度
        vTracker.addMovement(event);//将点击事件添加到tracker中

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                Log.i(TAG, "ACTION_UP");
                // Units of 1000 give pixels per second, the scale of the 500 and 1000 thresholds
                // below.
                vTracker.computeCurrentVelocity(1000);// 计算手指当前的速度
                Log.i(TAG, cardGrid.getScrollY() + " | " + dropLayout.getScrollY());
                boolean bMoveMorD = false;
                // A horizontal swipe needs more than 500 px/s sideways and more sideways than
                // vertical speed. In month view (grid unscrolled and dropLayout pulled beyond 300
                // px) it changes month; otherwise it steps one day.
                if ((Math.abs(vTracker.getXVelocity()) > 500) && Math.abs(vTracker.getXVelocity()) > Math.abs(vTracker.getYVelocity())) {

                    MobclickAgent.onEvent(getContext(), "sliding_left_right");

                    if (cardGrid.getScrollY() == 0 && Math.abs(dropLayout.getScrollY()) > 300) {
                        doMoveMonth(vTracker.getXVelocity());
                    } else {
                        doMoveDay(vTracker.getXVelocity());
                    }

                    bMoveMorD = true;
                }

                if(!bMoveMorD) {
                    // Positive Y velocity is a downward flick; above 1000 px/s it forces month
                    // view, otherwise fling decides from the current offsets.
                    if (vTracker.getYVelocity() > 1000) {
                        MobclickAgent.onEvent(getContext(), "sliding_top_bottom");
                        fling(true);
                    } else {
                        fling(false);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                Log.v(TAG, "ACTION_MOVE");
                // Vertical distance since the previous event; positive when the finger moves down.
                int m = y - lastY;
                vTracker.computeCurrentVelocity(1000);// 计算手指当前的速度
                Log.v(TAG, "vTracker.getXVelocity()=" + vTracker.getXVelocity());
                Log.v(TAG, "vTracker.getYVelocity()=" + vTracker.getYVelocity());
                // The drag is applied only when vertical speed is more than twice horizontal
                // speed, so diagonal swipes leave the grid in place.
                if ((m < 6 && m > -1 || !isDragging)//非上拉刷新时拖动视图
                        && Math.abs(vTracker.getYVelocity()) > (Math.abs(vTracker.getXVelocity() * 2))) {
                    doMovement(m);
                }
                // lastY is shared with onInterceptTouchEvent, so after an interception the deltas
                // continue from where that method left off.
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        int y = (int) e.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int m = y - lastY;

                lastY = y;
                if (m > 6 && canScroll())
                    return true;
                break;
        }
        return false;
    }

    /**
     * 是否可以拖动
     */
    private boolean canScroll() {
        return true;
    }


    /**
     * Checks the cell and shows the weekday picture for item; it does not uncheck other cells, so
     * callers clear them first. Per the existing comments, getDayOfWeek() - 1 of 0 is Sunday and
     * gets week_7; values outside 0 to 6 leave the picture unchanged.
     */
    public void setChecked(CheckableLayout cell, boolean checked, CardGridItem item) {

        Log.e(TAG, "getDayOfWeek()=" + (item.getDayOfWeek() -1));
        cell.setChecked(checked);
        switch (item.getDayOfWeek()-1) {
            case 0:
                weekImage.setImageResource(R.drawable.week_7);//星期天
                break;
            case 1:
                weekImage.setImageResource(R.drawable.week_1);//星期1
                break;
            case 2:
                weekImage.setImageResource(R.drawable.week_2);//星期2
                break;
            case 3:
                weekImage.setImageResource(R.drawable.week_3);//星期3
                break;
            case 4:
                weekImage.setImageResource(R.drawable.week_4);//星期4
                break;
            case 5:
                weekImage.setImageResource(R.drawable.week_5);//星期5
                break;
            case 6:
                weekImage.setImageResource(R.drawable.week_6);//星期6
                break;
            default:
                break;
        }

    }

    // 前后移动日期 当到达两端时 移动月份
    private boolean doMoveDay(float velocity) {
        // Steps selDisplay one day: positive velocity (swipe right) goes back, negative goes
        // forward. When the step leaves the month the pager is moved; otherwise the matching cell
        // is checked and the grid scrolled to its row. Always returns false.
        if (pager == null) {
            pager = (CalendarCardPager) this.getParent();
        }

        // Speeds of at most 500 px/s in either direction do nothing.
        if (Math.abs(velocity) < 500)
            return false;

        if (velocity > 500) {

            int nDay = selDisplay.get(Calendar.DAY_OF_MONTH);
            Log.w("doMoveDay", "doMoveDay " + nDay);
            if (nDay > 1) {
                selDisplay.add(Calendar.DAY_OF_MONTH, -1);
            }  else if (nDay == 1) {
                bMoveMonthByMoveDay = true;
                //前移日期到上月中
                selDisplay.set(Calendar.DAY_OF_MONTH, 1);
                // roll keeps the month fixed, so day 1 becomes this month's last day; with
                // bMoveMonthByMoveDay set, the next setDateDisplay selects the last day of the
                // month it is given, if that differs from today's.
                selDisplay.roll(Calendar.DAY_OF_MONTH, -1);

                //向前移动月份
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }else {
                return false;
            }
        } else if (velocity < -500) {

            // add carries into the next month, so day 1 afterwards means the step crossed the
            // month end, e.g. 31 March plus one is 1 April.
            selDisplay.add(Calendar.DAY_OF_MONTH, 1);

            if (selDisplay.get(Calendar.DAY_OF_MONTH) == 1) {
                int nCurrentItem = pager.getCurrentItem();

                //向后移动月份
                Log.w("nCurrentItem", "nCurrentItem =" + nCurrentItem);
                // The selection is already day 1 of the new month, matching what setDateDisplay
                // picks for a month other than today's.
                pager.setCurrentItem(nCurrentItem + 1);
                return false;
            }
        }

        Log.w("doMoveDay", "doMoveDay " + new SimpleDateFormat("yyyy MMM dd", Locale.getDefault()).format(selDisplay.getTime()));

        CheckableLayout cell;
        Object cellData;
        int pos = 0;
        // Checks the cell whose date equals selDisplay and unchecks the others; untagged cells are
        // skipped. If none matches, pos stays 0 and the grid scrolls to the first row.
        for (int i = 0; i < cells.size(); i++) {
            cell = cells.get(i);
            cellData = cell.getTag();

            if (cellData != null) {
                if (((CardGridItem) cellData).isTheDay(selDisplay.getTime())) {
                    setChecked(cell, true, (CardGridItem) cellData);
                    pos = i;
                } else {
                    cell.setChecked(false);
                }
            }

        }

        Log.w("doMoveDay", "pos " + pos);
        int count = pos / 7;
        Log.w("doMoveDay", "count " + count);
        cardGrid.scrollTo(0, GRID_HEIGHT * count);
        return false;
    }

    // 左右移动 切换月份
    private boolean doMoveMonth(float velocity) {
        // Moves the pager one page when a page exists in that direction: negative velocity
        // forward, positive back. For the speeds onTouchEvent passes only one branch runs, since
        // values above 500 fail the first test and values below -500 fail the second. Always
        // returns false.
        if (pager == null) {
            pager = (CalendarCardPager) this.getParent();
        }

        if (velocity < 500 && pager.getCurrentItem() + 1 < pager.getAdapter().getCount()) {

            int nCurrentItem = pager.getCurrentItem();

            //向后移动月份
            Log.w("doMoveMonth", "nCurrentItem = " + nCurrentItem);

            // Example: 15 March becomes 16 March, then 1 March; 31 March becomes 1 April and stays
            // there.
            selDisplay.add(Calendar.DAY_OF_MONTH, 1);
            selDisplay.set(Calendar.DAY_OF_MONTH, 1);

            pager.setCurrentItem(nCurrentItem + 1);
        }

        if (velocity > -500 && pager.getCurrentItem() - 1 >= 0) {

            int nCurrentItem = pager.getCurrentItem();

            //向前移动月份
            Log.w("doMoveMonth", "nCurrentItem = " + nCurrentItem);

            // Steps back a day, goes to day 1, then rolls within that month to its last day: from
            // 1 March this gives 1 February, then 28 or 29 February; from 15 March it gives 31
            // March.
            selDisplay.add(Calendar.DAY_OF_MONTH, -1);
            selDisplay.set(Calendar.DAY_OF_MONTH, 1);

            selDisplay.roll(Calendar.DAY_OF_MONTH, -1);

            pager.setCurrentItem(nCurrentItem - 1);
        }

        return false;
    }

    // 拖放动画
    private void doMovement(int moveY) {
        // Called on each move event with the finger's vertical step; a downward step lowers both
        // scroll offsets, revealing more rows. cardGrid moves only if the new offset stays within
        // -50dp to 250dp inclusive, and is left in place, not clamped, otherwise.
        int move = cardGrid.getScrollY() - moveY;
        if (move >= GRID_MIN && move <= GRID_MAX) {
            cardGrid.scrollTo(0, move);
        }

        Log.i(TAG, "move1=" + move);

        move = dropLayout.getScrollY() - moveY;
        // dropLayout must stay strictly between -300dp and 0 and no further from zero than the
        // grid's height.
        if (move > IMG_MIN && move < IMG_MAX && Math.abs(move) <= cardGrid.getHeight()) {
            dropLayout.scrollTo(0, move);
        }

        Log.i(TAG, "move2=" + move);
    }

    // 移动效果
    private void fling(boolean fast) {

        // On release chooses between the two layouts and records the choice in mIsFullMode.
        int scrollY = cardGrid.getScrollY();

        Log.i(TAG, "scrollY=" + scrollY);
        Log.i(TAG, "dropLayout=" + dropLayout.getScrollY());

        // && binds before ||, so fast alone gives month view; otherwise the grid must be at or
        // above its top with dropLayout pulled more than two rows. Week view puts the first
        // checked cell's row at the top, or row 0 if none is checked, with dropLayout one row plus
        // 3 px below.
        if (scrollY <= 0 && dropLayout.getScrollY() < -GRID_HEIGHT * 2 || fast) {
            // 展开为全月模式
            CalendarCardPager.mIsFullMode.set(true);
            cardGrid.scrollTo(0, 0);
            dropLayout.scrollTo(0, -cardGrid.getHeight());
        } else {
            // 日历回弹效果
            CalendarCardPager.mIsFullMode.set(false);
            Log.w(TAG, "set mIsFullMode false");
            CheckableLayout cell;
            int pos = 0;
            for (int i = 0; i < cells.size(); i++) {
                cell = cells.get(i);
                if (cell.isChecked()) {
                    pos = i;
                    break;
                }
            }

            if(!CalendarCardPager.mIsFullMode.get()) {
                int count = pos / 7;
                cardGrid.scrollTo(0, GRID_HEIGHT * count);
                dropLayout.scrollTo(0, -GRID_HEIGHT * 1 - 3);
            }

        }
    }

    // 获取每月开始日期前空出的项数
    private int getDaySpacing(int dayOfWeek) {
        // Blank cells before day 1 in a Monday-first row, with Calendar's Sunday = 1 to Saturday =
        // 7: Monday gives 0, Wednesday (4) gives 2, Sunday gives 6.
        if (Calendar.SUNDAY == dayOfWeek)
            return 6;
        else
            return dayOfWeek - 2;
    }

    // 获取每月结尾日期后空出的项数
    private int getDaySpacingEnd(int dayOfWeek) {
        // Trailing cells after the last day: a month ending on Monday (2) gives 6, on Saturday (7)
        // gives 1, on Sunday none.
        if (Calendar.SUNDAY == dayOfWeek)
            return 0;
        else
            return 8 - dayOfWeek;
    }

    /**
     * Fills the grid from dateDisplay's month in three runs: disabled cells for the previous
     * month's last days, enabled cells for each day of the month, and disabled cells to the week's
     * end for the next month; unused cells are hidden. counter walks the cells list, so it must
     * hold enough cells for all three runs or cells.get throws. Each tag is replaced by a new
     * CardGridItem and rendered by mOnItemRender, or by the default renderer when none is set.
     */
    private void updateCells() {
        Log.i(TAG, "updateCells");

        Calendar cal;
        CheckableLayout cell;
        CardGridItem item;

        int counter = 0;

        mNotifyCells.clear();

        if (dateDisplay != null) {
            cal = (Calendar) dateDisplay.clone();
        } else {
            cal = Calendar.getInstance();
        }

        // Only day 1's weekday is needed to size the leading run.
        cal.set(Calendar.DATE, 1);
        // 用于添加上个月末尾的单元格
        int daySpacing = getDaySpacing(cal.get(Calendar.DAY_OF_WEEK));

        // Set up the last week of the previous month
        if (daySpacing > 0) {

            Calendar prevMonth = (Calendar) cal.clone();
            prevMonth.add(Calendar.MONTH, -1);

            // Starts the run so it ends on the previous month's last day: a 31-day month with 2
            // blanks starts at 30, giving 30 and 31.
            prevMonth.set(Calendar.DAY_OF_MONTH,
                    prevMonth.getActualMaximum(Calendar.DAY_OF_MONTH) - daySpacing + 1);

            for (int i = 0; i < daySpacing; i++) {
                cell = cells.get(counter);
                item = new CardGridItem(prevMonth).setEnabled(false);
                cell.setTag(item);
                cell.setEnabled(false);

                if (mOnItemRender == null) {
                    mOnItemRenderDefault.onRender(counter, cell, item);// 加载默认的数据
                } else {
                    mOnItemRender.onRender(counter, cell, item);// 加载用户数据
                }
                counter++;
                prevMonth.add(Calendar.DAY_OF_MONTH, 1);
            }

        }

        int firstDay = cal.get(Calendar.DAY_OF_MONTH);

        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        // One past the month's length, so the loop below covers day 1 through the last day.
        int lastDay = cal.get(Calendar.DAY_OF_MONTH) + 1;

        // 添加本月各单元格
        for (int i = firstDay; i < lastDay; i++) {
            // Day i is built as day i - 1 plus one on a clone; for i = 1 that is day 0, which the
            // lenient Calendar resolves to the previous month's last day, so the clone lands on
            // day 1.
            cal.set(Calendar.DATE, i - 1);
            Calendar date = (Calendar) cal.clone();
            date.add(Calendar.DATE, 1);

            cell = cells.get(counter);
            item = new CardGridItem(date).setEnabled(true);
            cell.setTag(item);
            cell.setEnabled(true);
            cell.setVisibility(View.VISIBLE);

            // isPrevMonth marks day 1 and isNextMonth the month's last day; cells of other months
            // never get these flags.
            if (firstDay == i)
                item.isPrevMonth = true;
            if (lastDay - 1  == i)
                item.isNextMonth = true;

            if (mOnItemRender == null) {
                mOnItemRenderDefault.onRender(counter, cell, (CardGridItem) cell.getTag());// 加载默认的数据
            } else {
                mOnItemRender.onRender(counter, cell, (CardGridItem) cell.getTag());// 加载用户数据
            }
            counter++;
            // 今天 使用特殊的文字颜色和背景
            if(item.isTheDay(new Date()))
            {
                int count = cell.getChildCount();
                for (int j = 0; j < count; j++) {
                    View child = cell.getChildAt(j);
                    if (child instanceof TextView) {
                        ((TextView) child).setTextColor(getResources().getColorStateList(R.drawable.today_text_bg));
                        ((TextView) child).setBackgroundResource(R.drawable.today_item_bg);
                    }
                }
            }

            // counter was already advanced, so this collects month cells from list index 27
            // onward, the last cell of the fourth row and later.
            if(counter >= 7 * 4) mNotifyCells.add(cell);
        }

        // 设置下月初日期
        if (dateDisplay != null) {
            cal = (Calendar) dateDisplay.clone();
        } else {
            cal = Calendar.getInstance();
        }

        // The trailing run starts the day after the month's last day: a month ending on Thursday
        // (5) gets 3 cells, Friday to Sunday of the next month.
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DAY_OF_MONTH));

        daySpacing = getDaySpacingEnd(cal.get(Calendar.DAY_OF_WEEK));
        if (daySpacing > 0) {
            for (int i = 0; i < daySpacing; i++) {
                cell = cells.get(counter);

                Calendar date = (Calendar) cal.clone();
                date.add(Calendar.DATE, i + 1);

                item = new CardGridItem(date).setEnabled(false);
                cell.setTag(item);
                cell.setEnabled(false);
                cell.setVisibility(View.VISIBLE);
                mNotifyCells.add(cell);

                if (mOnItemRender == null) {
                    mOnItemRenderDefault.onRender(counter, cell, (CardGridItem) cell.getTag());// 加载默认的数据
                } else {
                    mOnItemRender.onRender(counter, cell, (CardGridItem) cell.getTag());// 加载用户数据
                }
                counter++;
            }
        }

        // 隐藏剩余的单元格
        if (counter < cells.size()) {
            for (int i = counter; i < cells.size(); i++) {
                cell = cells.get(i);
                cell.setVisibility(View.GONE);
            }
        }
    }

    // 全屏模式（月模式）
    public void fullMode() {
        // Reapplies the scroll layout for the current mode without changing it: week mode puts the
        // first checked cell's row at the top with dropLayout one row below; month mode resets the
        // grid and pushes dropLayout five rows down.
        Log.i(TAG, "CalendarCardPager.mIsFullMode.get()=" + CalendarCardPager.mIsFullMode.get());
        if (!CalendarCardPager.mIsFullMode.get()) {
            CheckableLayout cell;
            int pos = 0;
            for (int i = 0; i < cells.size(); i++) {
                cell = cells.get(i);
                if (cell.isChecked()) {
                    pos = i;
                    break;
                }
            }

            int count = pos / 7;
            cardGrid.scrollTo(0, GRID_HEIGHT * count);

            dropLayout.scrollTo(0, -GRID_HEIGHT * 1);
        } else {
            cardGrid.scrollTo(0, 0);
            dropLayout.scrollTo(0, -GRID_HEIGHT * 5);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Each cell is forced to one row height, 60dp, whenever this view's bounds change; skipped
        // when init built no cells.
        if (changed && cells.size() > 0) {
            // 调整条目高度
            for (CheckableLayout cell : cells) {
                cell.getLayoutParams().height = GRID_HEIGHT;
            }
        }
    }

    /**
     * 获取条目布局的ID
     */
    public int getItemLayout() {
        return itemLayout;
    }

    /**
     * 设置条目布局的ID
     */
    public void setItemLayout(int itemLayout) {
        this.itemLayout = itemLayout;
    }

    /**
     * 获取单元格绘制接口
     */
    public OnItemRender getOnItemRender() {
        return mOnItemRender;
    }


    /**
     * 设置单元格绘制接口
     */
    public void setOnItemRender(OnItemRender mOnItemRender) {
        this.mOnItemRender = mOnItemRender;
    }

    /**
     * 重新加载
     */
    public void notifyChanges() {
        // Call after setDateDisplay, setOnItemRender or changing selDisplay, since rendering reads
        // all three.
        updateCells();

    }

    /**
     * Created in init; updateCells falls back to it whenever mOnItemRender is null, and it stays
     * unset only in edit mode.
     */
    private OnItemRender mOnItemRenderDefault;
}
