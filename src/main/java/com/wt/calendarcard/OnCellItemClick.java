/*
 * Listener through which a CalendarCard reports a tapped cell's view and its CardGridItem.
 */
package com.wt.calendarcard;

import android.view.View;

/**
 * 单元格点击回调
 */
public interface OnCellItemClick {
    public void onCellClick(View v, CardGridItem item);
}
