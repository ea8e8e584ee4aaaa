/*
 * Robolectric tests that start MainActivity and drive the card on the pager's current page:
 * rendering a chosen month, today's highlight, tapping, swiping sideways, dragging between week
 * and month mode, and custom rendering. Helpers flatten the grid into a list of cells, read their
 * text and checked state, and replay a finger drag as a down, five moves and an up.
 */
package com.wt.calendarcard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wt.calendar_card.R;
import com.zalvoria.calendarcard.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarCardTest {

    private CalendarCardPager pager;

    @Before
    public void startApp() {
        // The mode flag is static and shared by every card, so each test resets it to week mode
        // before the activity starts.
        CalendarCardPager.mIsFullMode.set(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 2000 ms lets the splash pass so the pager is shown and laid out.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        pager = (CalendarCardPager) activity.findViewById(com.zalvoria.calendarcard.R.id.calendarCard1);
    }

    private CalendarCard card() {
        // The adapter tags each card with its page number, so this finds the card on the visible
        // page.
        return (CalendarCard) pager.findViewWithTag("CalendarCard_" + pager.getCurrentItem());
    }

    /**
     * Cells come row by row, so a cell's index is row × 7 + column.
     */
    private static List<CheckableLayout> cells(CalendarCard card) {
        List<CheckableLayout> cells = new ArrayList<CheckableLayout>();
        ViewGroup grid = (ViewGroup) card.findViewById(R.id.cardGrid);
        for (int y = 0; y < grid.getChildCount(); y++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(y);
            for (int x = 0; x < row.getChildCount(); x++) {
                cells.add((CheckableLayout) row.getChildAt(x));
            }
        }
        return cells;
    }

    private static String text(CheckableLayout cell) {
        return ((TextView) cell.getChildAt(0)).getText().toString();
    }

    private static List<CheckableLayout> checked(CalendarCard card) {
        List<CheckableLayout> checked = new ArrayList<CheckableLayout>();
        for (CheckableLayout cell : cells(card)) {
            if (cell.isChecked()) {
                checked.add(cell);
            }
        }
        return checked;
    }

    private static void assertWeekImage(CalendarCard card, int drawable) {
        ImageView image = (ImageView) card.findViewById(R.id.imageView1);
        // Drawables are compared through their constant state, since each getDrawable call can
        // return a new object.
        assertSame(card.getResources().getDrawable(drawable).getConstantState(), image.getDrawable().getConstantState());
    }

    /** A finger moved by (dx, dy) in the given time over the pager, from the card's title. */
    private void drag(int dx, int dy, int millis) {
        long down = SystemClock.uptimeMillis();
        int x = 160, y = 20;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            // Five evenly spaced moves: for dx = -200 over 50 ms, each step adds -40 px and 10 ms.
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis * step / 5, MotionEvent.ACTION_MOVE,
                    x + dx * step / 5, y + dy * step / 5, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // One second of idling lets the 400 ms page scroll and other queued work finish before
        // asserting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    @Test
    public void showsAnyMonthWithLunarDatesAndTheSelectedDay() {
        CalendarCard card = card();
        card.setDateDisplay(new GregorianCalendar(2014, Calendar.OCTOBER, 15));
        card.notifyChanges();

        assertEquals("2014年10月", ((TextView) card.findViewById(R.id.cardTitle)).getText().toString());
        assertEquals("甲午年九月", ((TextView) card.findViewById(R.id.cardCTitle)).getText().toString());
        assertEquals("一", ((TextView) card.findViewById(R.id.cardDay1)).getText().toString());
        assertEquals("日", ((TextView) card.findViewById(R.id.cardDay7)).getText().toString());
        List<CheckableLayout> cells = cells(card);
        // 2014-10-01 is a Wednesday: Monday and Tuesday are September's, disabled.
        assertEquals("29\n初六", text(cells.get(0)));
        assertFalse(cells.get(0).isEnabled());
        assertEquals("1\n初八", text(cells.get(2)));
        assertTrue(cells.get(2).isEnabled());
        // The 1st sits at index 2, so the 24th, lunar 初一, sits at index 2 + 23 = 25.
        assertEquals("24\n初一", text(cells.get(25)));
        // October ends at index 32, a Friday, so indices 33 and 34 show 1 and 2 November.
        assertEquals("2\n初十", text(cells.get(34)));
        assertFalse(cells.get(34).isEnabled());
        // Index 35 starts a sixth row, hidden because this month fills five rows.
        assertEquals(View.GONE, cells.get(35).getVisibility());
        // Another month than today's selects its first day.
        assertEquals(cells.subList(2, 3), checked(card));
        // week_3 goes with Wednesday, the weekday of the selected 1st.
        assertWeekImage(card, R.drawable.week_3);

        // February 2004 runs from a Sunday to a Sunday: no row of March follows, and in week
        // mode the first row, holding the selected 1st, stays in view.
        card.setDateDisplay(new GregorianCalendar(2004, Calendar.FEBRUARY, 10));
        card.notifyChanges();
        // The 1st is a Sunday at index 6, so the 29th lands at 6 + 28 = 34.
        assertEquals("29\n初十", text(cells.get(34)));
        assertEquals(View.GONE, cells.get(35).getVisibility());
        assertEquals(cells.subList(6, 7), checked(card));
        assertEquals(0, card.findViewById(R.id.cardGrid).getScrollY());
    }

    @Test
    public void todayIsCheckedInTodaysColours() {
        Calendar today = Calendar.getInstance();
        CalendarCard card = card();
        List<CheckableLayout> checked = checked(card);
        assertEquals(1, checked.size());
        TextView todayText = (TextView) checked.get(0).getChildAt(0);
        assertTrue(todayText.getText().toString().startsWith(today.get(Calendar.DAY_OF_MONTH) + "\n"));
        // The current colour is white while the default colour is the today colour, so the text
        // has a colour state list whose checked state gives white.
        assertEquals(Color.WHITE, todayText.getCurrentTextColor());
        assertEquals(card.getResources().getColor(R.color.today), todayText.getTextColors().getDefaultColor());
        assertNotNull(todayText.getBackground());
        int todayIndex = cells(card).indexOf(checked.get(0));
        // Another cell, index 1 or 0 depending on where today is, must have no background.
        assertNull(cells(card).get(todayIndex == 0 ? 1 : 0).getChildAt(0).getBackground());
    }

    @Test
    public void tapChecksThatDayAloneAndTellsTheCaller() {
        CalendarCard card = card();
        final List<CardGridItem> told = new ArrayList<CardGridItem>();
        card.setOnCellItemClick(new OnCellItemClick() {
            @Override
            public void onCellClick(View v, CardGridItem item) {
                told.add(item);
            }
        });
        CheckableLayout selected = checked(card).get(0);
        // Takes cell 14, or 15 when 14 is already selected, so the tap always moves the selection.
        CheckableLayout other = cells(card).get(cells(card).indexOf(selected) == 14 ? 15 : 14);
        CardGridItem item = (CardGridItem) other.getTag();

        // Month mode is set before the tap, so the layout checked at the end is the full grid.
        CalendarCardPager.mIsFullMode.set(true);
        other.performClick();

        assertEquals(cells(card).subList(cells(card).indexOf(other), cells(card).indexOf(other) + 1), checked(card));
        assertTrue(item.isTheDay(card.selDisplay.getTime()));
        // The array is indexed by Calendar.DAY_OF_WEEK − 1, Sunday first, so Sunday maps to week_7
        // and Monday to week_1.
        assertWeekImage(card, new int[] {R.drawable.week_7, R.drawable.week_1, R.drawable.week_2,
                R.drawable.week_3, R.drawable.week_4, R.drawable.week_5, R.drawable.week_6}[item.getDayOfWeek() - 1]);
        assertEquals(1, told.size());
        assertSame(item, told.get(0));
        // Month mode: the whole grid shows.
        View grid = card.findViewById(R.id.cardGrid);
        assertEquals(0, grid.getScrollY());
        assertEquals(-grid.getHeight(), card.findViewById(R.id.dropLayout).getScrollY());
    }

    @Test
    public void sidewaysSwipeMovesTheSelectionAndPagesAtTheMonthEnd() {
        CalendarCard card = card();
        List<CheckableLayout> cells = cells(card);
        int lastDay = 0;
        // Finds the last enabled, visible cell, which holds the last day of the current month.
        for (int i = 0; i < cells.size(); i++) {
            if (cells.get(i).isEnabled() && cells.get(i).getVisibility() == View.VISIBLE) {
                lastDay = i;
            }
        }
        // Starts one day before the month's end so the first swipe stays inside the month.
        cells.get(lastDay - 1).performClick();

        // A fast leftward swipe moves the selection one day forward without changing page.
        drag(-200, 0, 50);
        assertEquals(cells.subList(lastDay, lastDay + 1), checked(card));
        assertEquals(1000, pager.getCurrentItem());

        // From the last day the same swipe pages to the next month.
        drag(-200, 0, 50);
        assertEquals(1001, pager.getCurrentItem());
    }

    @Test
    public void dragSwitchesModesAndMonthModeSwipesWholeMonths() {
        // A downward drag of 200 px switches every card to month mode.
        drag(0, 200, 50);
        assertTrue(CalendarCardPager.mIsFullMode.get());
        View grid = card().findViewById(R.id.cardGrid);
        assertEquals(0, grid.getScrollY());
        assertEquals(-grid.getHeight(), card().findViewById(R.id.dropLayout).getScrollY());

        // Swiping right in month mode goes back a whole month, to page 999.
        drag(200, 0, 50);
        assertEquals(999, pager.getCurrentItem());
        // The page chosen is laid out for month mode.
        int rowHeight = (int) (60 * card().getResources().getDisplayMetrics().density);
        assertEquals(-rowHeight * 5, card().findViewById(R.id.dropLayout).getScrollY());

        // A slow, short upward drag returns to week mode.
        drag(0, -40, 1000);
        assertFalse(CalendarCardPager.mIsFullMode.get());
        // Row of the selected cell, e.g. index 16 gives row 2, so the grid must then be scrolled
        // two rows up.
        int selectedRow = cells(card()).indexOf(checked(card()).get(0)) / 7;
        assertEquals(rowHeight * selectedRow, card().findViewById(R.id.cardGrid).getScrollY());
    }

    @Test
    public void callersRendererReplacesTheDefault() {
        CalendarCard card = card();
        final List<Integer> positions = new ArrayList<Integer>();
        card.setOnItemRender(new OnItemRender() {
            @Override
            public void onRender(int position, CheckableLayout layout, CardGridItem item) {
                positions.add(position);
                ((TextView) layout.getChildAt(0)).setText("#" + item.getDayOfMonth());
            }
        });
        card.notifyChanges();

        // The renderer runs for each cell starting at position 0, and its text replaces the
        // default one.
        assertEquals(0, (int) positions.get(0));
        CheckableLayout first = cells(card).get(0);
        assertEquals("#" + ((CardGridItem) first.getTag()).getDayOfMonth(), text(first));
    }
}
