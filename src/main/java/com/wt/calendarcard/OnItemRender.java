package com.wt.calendarcard;

/**
 * Lets callers style each grid cell as it is drawn.
 */
public interface OnItemRender {
    /**
     * 每个子项呈现调用
     * @param position 在item中的索引
     * @param layout 容器
     * @param item 呈现的子项内容
     */
    public void onRender(int position, CheckableLayout layout, CardGridItem item);
}
