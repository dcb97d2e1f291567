/*
 * Feeds a wheel from an array: the item count is the array's length, and each text is the
 * element's string form, with null elements shown empty.
 */
package com.example.mydialog.wheelcity.adapters;

import android.content.Context;

/**
 * 以数组为数据的文字滚轮适配器，每一项显示元素的 toString()。
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        return item == null ? null : item.toString();
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
