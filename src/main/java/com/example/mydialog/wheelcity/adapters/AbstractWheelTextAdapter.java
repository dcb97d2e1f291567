/*
 * Builds wheel item views for subclasses that only supply text. getItem either creates a centred
 * TextView in code or inflates itemResourceId, then finds the TextView to fill with getItemText.
 * The two int constants choose between those cases. Data-set observers are accepted and ignored,
 * and getEmptyItem hands convertView back unchanged.
 */
package com.example.mydialog.wheelcity.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器的基类：每一项是一个 TextView，或者是某个布局里的 TextView。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    /** 项布局为此值时，每一项是代码生成的 TextView */
    protected static final int TEXT_VIEW_ITEM_RESOURCE = -1;
    /** 文字资源为此值时，项布局的根视图就是 TextView */
    protected static final int NO_RESOURCE = 0;

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Size in sp, 24 unless setTextSize changes it; it is read only when a view is created, so it
     * must be set before views are requested.
     */
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context) {
        this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
    }

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        itemResourceId = itemResource;
        itemTextResourceId = itemTextResource;
        inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** 文字大小，单位 sp，只用于代码生成的 TextView */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * 第 index 项的文字
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An index out of range gives null instead of a view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView that is passed in is reused as it is, and only its text is replaced.
        if (convertView == null) {
            if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(0xFF101010);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                // 8dp of padding, converted to pixels, on every side.
                int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
                textView.setPadding(padding, padding, padding, padding);
                convertView = textView;
            } else {
                // attachToRoot is false, so parent only supplies layout params and the view is
                // returned unattached.
                convertView = inflater.inflate(itemResourceId, parent, false);
            }
        }
        // With NO_RESOURCE the item view must itself be a TextView; otherwise it must contain a
        // TextView with id itemTextResourceId, or the cast or setText throws.
        TextView textView = itemTextResourceId == NO_RESOURCE ? (TextView) convertView
                : (TextView) convertView.findViewById(itemTextResourceId);
        CharSequence text = getItemText(index);
        // Null text is shown as an empty string.
        textView.setText(text == null ? "" : text);
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
