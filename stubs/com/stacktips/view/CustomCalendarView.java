/* Replacement for the month calendar library com.stacktips.view (not served by any registry here). */
package com.stacktips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A month calendar: a header with the month and previous/next buttons, a row of weekday names and
 * six weeks of seven day cells. A tap on a day calls onDateSelected; previous and next redraw the
 * month and call onMonthChanged.
 */
public class CustomCalendarView extends LinearLayout {

    private final TextView title;
    private final LinearLayout grid;
    private Calendar month = Calendar.getInstance();
    private int firstDayOfWeek = Calendar.SUNDAY;
    private boolean showOverflowDate = true;
    private CalendarListener listener;

    public CustomCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.addView(cambioMes(context, "<", -1));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(cambioMes(context, ">", 1));
        addView(header);

        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid);
    }

    private Button cambioMes(Context context, String texto, final int meses) {
        Button button = new Button(context);
        button.setText(texto);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, meses);
                refreshCalendar(month);
                if (listener != null) {
                    listener.onMonthChanged(month.getTime());
                }
            }
        });
        return button;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public void setShowOverflowDate(boolean showOverflowDate) {
        this.showOverflowDate = showOverflowDate;
    }

    public void setCalendarListener(CalendarListener listener) {
        this.listener = listener;
    }

    /** Draws the month that holds the given day. */
    public void refreshCalendar(Calendar calendar) {
        month = (Calendar) calendar.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
        grid.removeAllViews();

        Calendar day = (Calendar) month.clone();
        LinearLayout names = fila();
        SimpleDateFormat weekday = new SimpleDateFormat("EEE", Locale.getDefault());
        for (int i = 0; i < 7; i++) {
            day.set(Calendar.DAY_OF_WEEK, (firstDayOfWeek - 1 + i) % 7 + 1);
            names.addView(celda(weekday.format(day.getTime())), peso());
        }

        day = (Calendar) month.clone();
        day.add(Calendar.DAY_OF_MONTH, -((day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7));
        for (int week = 0; week < 6; week++) {
            LinearLayout row = fila();
            for (int i = 0; i < 7; i++) {
                boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
                TextView cell = celda(inMonth || showOverflowDate ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
                if (inMonth) {
                    final Calendar date = (Calendar) day.clone();
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onDateSelected(date.getTime());
                            }
                        }
                    });
                } else {
                    cell.setEnabled(false);
                }
                row.addView(cell, peso());
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    }

    private LinearLayout fila() {
        LinearLayout row = new LinearLayout(getContext());
        grid.addView(row);
        return row;
    }

    private TextView celda(String texto) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 12, 0, 12);
        cell.setText(texto);
        return cell;
    }

    private static LayoutParams peso() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }
}
