package com.example.mydialog.wheelview;

/**
 * 滚轮适配器接口
 */
public interface WheelAdapter {

    /**
     * 滚轮的项目数 for items within my control.
     * 
     * @return
     */
    int getItemsCount();

    /**
     * @param index
     *            Item number. Same as for getView() method
     * @return the wheel item text 
     */
    String getItem(int index);

    /**
     * 获取最大项目的长度。
     */
    int getMaximumLength();

}
