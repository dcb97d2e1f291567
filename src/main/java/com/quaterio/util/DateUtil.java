/*
 * Counts calendar days between two dates, signed by their order. It walks the earlier date forward
 * one day at a time while more than 24 hours remain. It then adds one more day if the leftover
 * part crosses into a different day of the month.
 */
package com.quaterio.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * 86,400 seconds times 1,000 gives 86,400,000 ms, which fits in an int before widening to
	 * long.
	 */
	public static final long DAY_MILLIS = 86400 * 1000;
 
    /**
     * 获取from 和to 之间相隔的天数
     * 
     * @param from
     * @param to
     * @return
     */
    public static int dayDiff(Date from, Date to) {
        Calendar calFrom = Calendar.getInstance();
        Calendar calTo = Calendar.getInstance();
        calFrom.setTime(from);
        calTo.setTime(to);
 
        int symble = 1; // 符号 为了加减天数时用
 
        // Swapping keeps the loop below working on a non-negative gap, and symble restores the
        // sign at the end.
        if (from.after(to)) { // 如果from 在to 的后面  .交换 from to
            symble = -1;
            Date temp = from;
            from = to;
            to = temp;
            calFrom.setTime(from);
            calTo.setTime(to);
        }
 
        int diff = 0;
        // The test is strictly greater, so an exact 24-hour gap leaves the loop with diff 0 and is
        // counted by the day check below as 1.
        while (to.getTime() - from.getTime() > DAY_MILLIS) {
            // Steps through Calendar in the default time zone rather than adding DAY_MILLIS, so a
            // day that is not 24 hours long still counts as one step.
            calFrom.add(Calendar.DAY_OF_MONTH, 1); // 每次+1 天
            from = calFrom.getTime();
            diff++;
        }
 
        // 还有一个问题 不到1 天的 时间断 precision
        if (calTo.get(Calendar.DAY_OF_MONTH) == calFrom.get(Calendar.DAY_OF_MONTH)) {
            diff = diff * symble;
        } else {
            if (to.after(from)) {
                diff = (diff + 1) * symble;
            } else {
                diff = (diff - 1) * symble;
            }
        }
        return diff;
    }
}
