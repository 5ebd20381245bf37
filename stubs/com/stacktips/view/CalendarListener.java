/* Replacement for the month calendar library com.stacktips.view (not served by any registry here). */
package com.stacktips.view;

import java.util.Date;

public interface CalendarListener {
    void onDateSelected(Date date);

    void onMonthChanged(Date date);
}
