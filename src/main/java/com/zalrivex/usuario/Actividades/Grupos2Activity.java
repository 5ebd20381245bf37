/*
 * Shows a month calendar that starts on Monday and hides days from neighbouring months. It reports
 * taps only by toast: a tapped date as day-month-year, and a newly shown month as month-year.
 * Nothing is stored or sent anywhere.
 */
package com.zalrivex.usuario.Actividades;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalrivex.usuario.R;
import com.stacktips.view.CalendarListener;
import com.stacktips.view.CustomCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Grupos2Activity extends AppCompatActivity {

     CustomCalendarView calendarView;
     @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grupos2);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the layout's toolbar as the action bar, so the up arrow enabled below delivers
        // android.R.id.home to onOptionsItemSelected.
        setSupportActionBar(toolbar);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setDisplayShowHomeEnabled(true);

         calendarView = (CustomCalendarView) findViewById(R.id.calendar_view);
         Calendar calendar = Calendar.getInstance(Locale.getDefault());

         // Initialize calendar with date
         calendarView.setFirstDayOfWeek(Calendar.MONDAY);
         calendarView.setShowOverflowDate(false);
         // Draws the month that contains the current moment, in the device's default locale.
         calendarView.refreshCalendar(calendar);

         // Calendar item click event lisner
         calendarView.setCalendarListener(new CalendarListener()
         {
             @Override
             public void onDateSelected(Date date)
             {
                 // A new formatter on every tap; the pattern gives two-digit day, two-digit month
                 // and four-digit year joined by dashes.
                 SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                 Toast.makeText(Grupos2Activity.this, df.format(date), Toast.LENGTH_SHORT).show();
             }

             @Override
             public void onMonthChanged(Date date) 
             {
                 SimpleDateFormat df = new SimpleDateFormat("MM-yyyy");
                 Toast.makeText(Grupos2Activity.this, df.format(date), Toast.LENGTH_SHORT).show();
             }                
         });
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Up finishes the activity, then breaks to the superclass call instead of returning true
	    // itself.
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
}
