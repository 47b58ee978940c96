package unnamed;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * Changes current month while keeping the day of month.
     * If new month has no such date, day stays at the first day of the month.
     *
     * @param month new month to be set
     * @return true if the day of month could not be kept, false otherwise
     */
    public static boolean setMonthKeepingDay(Calendar calendar, int month) {
        // Keep the current day of month
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Reset to the first day of month to avoid date overflow
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Update month
        calendar.set(Calendar.MONTH, month);

        // Restore the day of month if the new month has it
        if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) >= dayOfMonth) {
            // month is the 0-based Calendar.MONTH value. Example: Jan 31 moved to February resets
            // to Feb 1. February has at most 29 days, so 31 is not restored, the date stays Feb 1
            // and the method returns true.
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            return false;
        }
        return true;
    }

    /**
     * Changes current year while keeping the day of month and month.
     * If new year has no such date, day stays at the first day of the month.
     *
     * @param year new year to be set
     * @return true if the day of month could not be kept, false otherwise
     */
    public static boolean setYearKeepingDay(Calendar calendar, int year) {
        // Keep the current day of month
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        // Reset to the first day of month to avoid date overflow
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Update year
        calendar.set(Calendar.YEAR, year);

        // Restore the day of month if the month of the new year has it
        if (calendar.getActualMaximum(Calendar.DAY_OF_MONTH) >= dayOfMonth) {
            // Only Feb 29 can fail here: Feb 29, 2020 set to 2021 becomes Feb 1, 2021 and returns
            // true.
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            return false;
        }
        return true;
    }
}
