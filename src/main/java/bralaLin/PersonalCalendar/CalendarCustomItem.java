/*
 * Feeds day data to AbstractCalendarCustomItem for a custom calendar item: it decodes a Day from
 * the "day" intent extra before the base onCreate runs, then uses it to fill the day name and to
 * turn the day's ticks into a Date.
 */
package bralaLin.PersonalCalendar;

import android.os.Bundle;

import com.daldaro.common.GSON;
import com.daldaro.types.digiglass.personalcalendar.Day;

import bralaLin.Common.Util;

import java.util.Date;

public class CalendarCustomItem extends AbstractCalendarCustomItem {
    private Day mDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            mDay = GSON.getInstance().fromJson(getIntent().getStringExtra("day"), Day.class);
        } catch(Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setActivityTitle() {

    }

    @Override
    protected void setActivityDesc() {

    }

    @Override
    protected void setDayName() {
        try {
            // A missing or undecodable day throws here, and the name falls back to day 0 with
            // "Unavailable".
            setDayNameHelper(mDay.getActualDate().getDayNumber(), mDay.getName());
        } catch(Exception e) {
            e.printStackTrace();
            setDayNameHelper(0, "Unavailable");
        }
    }

    @Override
    protected Date setConvertedDate() {
        Date date = null;

        try {
            date = Util.dateFromTicks(mDay.getActualDate().getTicks());
        } catch(Exception e) {
            e.printStackTrace();
        }

        // Null when the day or its date could not be read.
        return date;
    }
}
