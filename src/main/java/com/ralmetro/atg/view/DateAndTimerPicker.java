/*
 * Builds a bottom-anchored dialog of scrolling wheels for year, month, day, hour and minute, and
 * returns the chosen values as strings when the confirm button is tapped. A Builder collects flags
 * from one of its constructors. create() then inflates the layout, hides the wheels those flags
 * turn off, fills each wheel with zero-padded number lists and picks the starting items. A shared
 * listener on the year and month wheels rebuilds the month and day lists whenever either one
 * moves, so the day list matches the chosen month's length. The wheels are stored in a Params
 * object that the confirm handler reads back.
 */
package com.ralmetro.atg.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ralmetro.atg.R;
import com.ralmetro.atg.activities.workplatform.labour.CreatProjectOldActivity;
import com.ralmetro.atg.loopview.LoopListener;
import com.ralmetro.atg.loopview.LoopView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期和时间选择器，年月日时分 包含一些选择限制 点确定回调{@link DateAndTimerPicker.OnDateAndTimeSelectedListener}
 *
 */
public class DateAndTimerPicker extends Dialog {

    /**
     * First entry of the year wheel; a year's index is the year minus this value, so 2016 sits at
     * index 0.
     */
    private static final int MIN_YEAR = 2016;
    /**
     * Holds the wheels and the callback once create() has finished; it is set only through
     * setParams.
     */
    private Params params; // 自定义参数

    public DateAndTimerPicker(Context context) {
        super(context);
    }

    public DateAndTimerPicker(Context context, int theme) {
        super(context, theme);
    }

    private void setParams(Params params) {
        this.params = params;
    }

    /**
     * Each constructor fills a different subset of the fields below and leaves the rest at their
     * defaults. The constructor chosen therefore decides which wheels show, how far the year and
     * month lists reach, and whether the wheels start on today or on the supplied old values.
     */
    public static class Builder {

        private boolean isCreat = false;
        private boolean isProj = false;
        /**
         * When true, the year and month wheels start on the current date instead of oldYear and
         * oldMonth.
         */
        private boolean flag = false;
        private boolean showHourAndSencond = true;
        private boolean shouday = true;
        private boolean shoumonth = true;

        private final Params params;
        private final Context context;
        /**
         * Only the exact string "add" matters here: it makes the month wheel list all twelve
         * months in create().
         */
        private String add;
        private int oldYear;
        private int oldMonth;
        private int oldDay;

        /**
         * isProj widens the year list to fourteen years past the current one and lists all months.
         * It also makes the day wheel jump to oldDay on each year or month change.
         */
        public Builder(Context context, boolean showHourAndSencond, int oldYear,
                       int oldMonth, int oldDay, boolean isProj) {
            this.context = context;
            this.showHourAndSencond = showHourAndSencond;
            this.oldYear = oldYear;
            this.oldMonth = oldMonth;
            this.oldDay = oldDay;
            this.isProj = isProj;
            params = new Params();
        }

        /**
         * The only constructor that sets flag; passing true starts the year and month wheels on
         * today.
         */
        public Builder(Context context, boolean showHourAndSencond, boolean flag) {
            this.context = context;
            this.showHourAndSencond = showHourAndSencond;
            this.flag = flag;
            params = new Params();
        }

        /**
         * Supplies a starting year and month. Here isCreat and isProj stay false, so the month
         * list stops at the current month whenever oldYear is the current year.
         */
        public Builder(Context context, boolean showHourAndSencond,
                       boolean shouday, int yearTimer, int monthTimer) {
            this.context = context;
            this.showHourAndSencond = showHourAndSencond;
            this.shouday = shouday;
            this.oldYear = yearTimer;
            this.oldMonth = monthTimer;
            params = new Params();
        }

        /**
         * Supplies only a starting year; passing false for both shouday and shoumonth leaves a
         * picker with only the year wheel.
         */
        public Builder(Context context, boolean showHourAndSencond,
                       boolean shouday, boolean shoumonth, int yearTimer) {
            this.context = context;
            this.showHourAndSencond = showHourAndSencond;
            this.shouday = shouday;
            this.shoumonth = shoumonth;
            this.oldYear = yearTimer;
            params = new Params();
        }

        /**
         * isCreat widens the year list the same way isProj does, and add decides whether all
         * twelve months are listed.
         */
        public Builder(CreatProjectOldActivity context,
                       boolean showHourAndSencond, String add, int yearTimer,
                       int monthTimer, int dayTimer, boolean isCreat) {
            this.context = context;
            this.showHourAndSencond = showHourAndSencond;
            this.add = add;
            this.oldYear = yearTimer;
            this.oldMonth = monthTimer;
            this.oldDay = dayTimer;
            this.isCreat = isCreat;
            params = new Params();
        }

        /**
         * @return 分别为年、月、日、时、分 组成的字符串数组
         */
        private final String[] getCurrDateValues() {
            // Valid only after create() has stored the wheels in params. Month and day are padded
            // to two digits, but parseInt strips the padding from hour and minute, so a wheel
            // showing "05" minutes yields "5". Hidden wheels still contribute whatever item they
            // sit on.
            int currYear = Integer.parseInt(params.loopYear.getCurrentItemValue());
            int currMonth = Integer.parseInt(params.loopMonth.getCurrentItemValue());
            int currDay = Integer.parseInt(params.loopDay.getCurrentItemValue());
            int currHour = Integer.parseInt(params.loopHour.getCurrentItemValue());
            int currMin = Integer.parseInt(params.loopMin.getCurrentItemValue());
            String month = "";
            String day = "";
            if (currMonth <= 9) {
                month = "0" + currMonth;
            } else {
                month = currMonth + "";
            }
            if (currDay <= 9) {
                day = "0" + currDay;
            } else {
                day = currDay + "";
            }
            return new String[]{"" + currYear, month, day, "" + currHour, "" + currMin};

        }


        /**
         * Must be called before the user can tap confirm, because the confirm handler calls the
         * callback without a null check.
         */
        public Builder setOnDateAndTimeSelectedListener(OnDateAndTimeSelectedListener callback) {
            params.callback = callback;
            return this;
        }

        /**
         * The dialog must exist before its window is configured. params must receive the wheels
         * before the dialog is returned, since getCurrDateValues reads them from there.
         */
        public DateAndTimerPicker create() {
            final DateAndTimerPicker dialog = new DateAndTimerPicker(context, params.shadow ? R.style.CustomDialogStyle
                    : R.style.Theme_Light_NoTitle_NoShadow_Dialog);

            View view = LayoutInflater.from(context).inflate(R.layout.layout_picker_date_and_time, null);

            FrameLayout hourLay = (FrameLayout) view.findViewById(R.id.hour);
            FrameLayout secondLay = (FrameLayout) view.findViewById(R.id.second);
            FrameLayout dayLay = (FrameLayout) view.findViewById(R.id.day);
            FrameLayout mouthLay = (FrameLayout) view.findViewById(R.id.month);

            if (!showHourAndSencond) {
                hourLay.setVisibility(View.GONE);
                secondLay.setVisibility(View.GONE);
            } else {
                hourLay.setVisibility(View.VISIBLE);
                secondLay.setVisibility(View.VISIBLE);
            }


            if (!shoumonth) {
                mouthLay.setVisibility(View.GONE);
            } else {
                mouthLay.setVisibility(View.VISIBLE);
            }
            if (!shouday) {
                dayLay.setVisibility(View.GONE);
            } else {
                dayLay.setVisibility(View.VISIBLE);
            }

            // 年
            final LoopView loopYear = (LoopView) view.findViewById(R.id.loop_year);
            // 月
            final LoopView loopMonth = (LoopView) view.findViewById(R.id.loop_month);
            // 日
            final LoopView loopDay = (LoopView) view.findViewById(R.id.loop_day);
            // 时
            LoopView loopHour = (LoopView) view.findViewById(R.id.loop_hour);
            // 分
            LoopView loopMin = (LoopView) view.findViewById(R.id.loop_min);
            // The day wheel first lists the days of the current month, e.g. 01 to 30 in a 30-day
            // month. It starts on today, at index day minus 1 because day is 1-based.
            Calendar c = Calendar.getInstance();
            // 默认显示当前日期
            loopDay.setArrayList(buildNumberList(1, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
            loopDay.setNotLoop();
            final int year = c.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so month is the current month's index on the wheel and
            // month + 1 is its calendar number.
            final int month = c.get(Calendar.MONTH);
            final int day = c.get(Calendar.DAY_OF_MONTH);
            final int hour = c.get(Calendar.HOUR_OF_DAY);
            final int mintue = c.get(Calendar.MINUTE);
            loopDay.setCurrentItem(day - 1);
            // The count includes the current year, so the plain list runs from MIN_YEAR up to the
            // current year. The create and project cases add fourteen more years.
            if (isCreat || isProj) {
                loopYear.setArrayList(buildNumberList(MIN_YEAR, year - MIN_YEAR + 15));
            } else {
                loopYear.setArrayList(buildNumberList(MIN_YEAR, year - MIN_YEAR + 1));
            }

            if (flag == true) {
                loopYear.setCurrentItem(year - MIN_YEAR);
            } else {
                loopYear.setCurrentItem(oldYear - MIN_YEAR);
            }
            // 禁止循环
            loopYear.setNotLoop();
            // Every month is offered for past years; for the current year the list stops at the
            // current month, e.g. 01 to 03 when month is 2.
            if ("add".equals(add) || isProj) {
                loopMonth.setArrayList(buildNumberList(1, 12));
            } else {
                if (oldYear < year) {
                    loopMonth.setArrayList(buildNumberList(1, 12));
                } else {
                    loopMonth.setArrayList(buildNumberList(1, month + 1));
                }
            }

            if (flag) {
                loopMonth.setCurrentItem(month);
            } else {
                // oldMonth is 1-based, so it maps to index oldMonth - 1, and values of 1 or below
                // go to the first item.
                if (shoumonth || shouday) {
                    loopMonth.setCurrentItem(oldMonth > 1 ? oldMonth - 1 : 0);
                } else {
                    loopMonth.setCurrentItem(oldMonth > 0 ? month - 1 : month);
                }
            }

            loopMonth.setNotLoop();

            // 根据当前日期动态变动每月的最大日期
            final LoopListener maxDaySyncListener = new LoopListener() {
                // Runs when the year or month wheel settles. Outside create and project modes it
                // first rebuilds the month list for the selected year. It then sets the first day
                // of the chosen month and rolls the day field back one step, which wraps within
                // that month to its last day: in a non-leap February, day 1 rolls to 28.
                @Override
                public void onItemSelect(int item) {
                    Calendar c = Calendar.getInstance();

                    if (!(isCreat) && !(isProj)) {
                        if (Integer.parseInt(loopYear.getCurrentItemValue()) < year) {
                            loopMonth.setArrayList(buildNumberList(1, 12));
                        } else {
                            loopMonth.setArrayList(buildNumberList(1, month + 1));
                        }
                    }
                    c.set(Integer.parseInt(loopYear.getCurrentItemValue()),
                            Integer.parseInt(loopMonth.getCurrentItemValue()) - 1, 1);
                    c.roll(Calendar.DAY_OF_MONTH, false);
                    int maxDayOfMonth = c.get(Calendar.DAY_OF_MONTH);
                    // Keeps the user's current day index, unless create or project mode forces
                    // oldDay converted to a 0-based index.
                    int fixedCurr = loopDay.getCurrentItem();
                    //设置fixeedCurr得值
                    if (isProj) {
                        fixedCurr = oldDay > 0 ? (oldDay - 1)
                                : (oldDay);
                    }

                    if (isCreat) {
                        fixedCurr = oldDay > 0 ? (oldDay - 1)
                                : (oldDay);
                    }

                    loopDay.setArrayList(buildNumberList(1, maxDayOfMonth));
                    // An index past the new month's end is clamped to its last day, e.g. index 30
                    // (the 31st) becomes 29 in a 30-day month.
                    loopDay.setCurrentItem(fixedCurr >= maxDayOfMonth ? (fixedCurr = maxDayOfMonth - 1)
                            : fixedCurr);

                }
            };
            loopYear.setListener(maxDaySyncListener);
            loopMonth.setListener(maxDaySyncListener);

            // Hours run 00 to 23 and wrap around; minutes run 00 to 59 and start on the current
            // minute.
            loopHour.setArrayList(buildNumberList(0, 24));
            loopHour.setCurrentItem(hour);
            loopHour.setCyclic(true);

            loopMin.setArrayList(buildNumberList(0, 60));
            loopMin.setCurrentItem(mintue);

            view.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback runs, but the values are still
                    // read from the wheels that params keeps referenced.
                    dialog.dismiss();
                    params.callback.onDateAndTimeSelected(getCurrDateValues());
                }
            });

            view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final Window win = dialog.getWindow();
            // Zero padding, full width, wrapped height and bottom gravity together make the picker
            // span the bottom edge of the screen.
            win.getDecorView().setPadding(0, 0, 0, 0);

            final WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高
            win.setAttributes(lp);
            win.setGravity(Gravity.BOTTOM); // 底部
            win.setWindowAnimations(R.style.Animation_Bottom_Rising); // 动画

            dialog.setContentView(view);

            params.loopYear = loopYear;
            params.loopMonth = loopMonth;
            params.loopDay = loopDay;
            params.loopHour = loopHour;
            params.loopMin = loopMin;

            dialog.setParams(params);

            return dialog;
        }

        /**
         * Returns count strings starting at startNum, with a leading zero below 10: (0, 24) gives
         * "00" to "23". A negative count throws when the array is created, and the returned list
         * is fixed-size and backed by the array.
         */
        private static List<String> buildNumberList(int startNum, int count) {
            final String[] values = new String[count];
            for (int i = startNum; i < startNum + count; i++) {
                values[i - startNum] = (i < 10 ? "0" : "") + i;
            }
            return Arrays.asList(values);
        }

    }

    public interface OnDateAndTimeSelectedListener {
        void onDateAndTimeSelected(String values[]);
    }

    /**
     * Shared between builder and dialog: create() fills it with the wheels, and the confirm
     * handler reads them back. shadow selects the dialog theme in create().
     */
    @SuppressWarnings("unused")
    private static final class Params {

        private LoopView loopYear;
        private LoopView loopMonth;
        private LoopView loopDay;
        private LoopView loopHour;
        private LoopView loopMin;

        private OnDateAndTimeSelectedListener callback;
        private boolean shadow = true; // 是否显示阴影，默认显示
        private boolean canCancel = true; // 是否点击外部取消，默认可以
    }

}
