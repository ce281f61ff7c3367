/*
 * Converts date strings between server and display formats with SimpleDateFormat. Each method
 * builds a new formatter per call and parses the input. On a ParseException it logs the error and
 * falls back to the current time from Calendar.getInstance(), so bad input yields the current date
 * rather than an error. The last three methods parse and format with the same pattern, so they
 * only normalise a string already in that pattern.
 */
package in.com.talvinor.androidsdk.mobilesdk.utility;

import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil
{
    private static final String ISO8601_Z = "Z";
    private static final String GMT_TIME_ZONE = "+00:00";
    private static final String FORMAT_ISO8601 = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String FORMAT_DD_MM_YY = "dd/MM/yyyy";
    private static final String FORMAT_DD_MM_YY_HH_MM = "dd/MM/yy hh:mm a";
    private static final String FORMAT_DAY_MONTH_DD_YY_HH_MM = "E MMM dd/yy hh:mm a";
    /**
     * Two single quotes give a literal apostrophe before the two-digit year.
     */
    private static final String FORMAT_DAY_DD_MONTH_YY_HH_MM = "E, dd MMM''yy hh:mm a";
    private static final String LOG_TAG = DateUtil.class.getSimpleName();

    /**
     * sample format "yyyy-MM-dd HH:mm:ss.SSS";
     */
    private static final String FORMAT_ISO_DOB = "yyyy-MM-dd HH:mm:ss.SSS";


    /**
     * Returns a Calendar set to the parsed instant, or left at the current time when parsing
     * fails.
     */
    public static Calendar fromIso8601(String dateString)
    {
        // String.replace substitutes every Z, turning a UTC suffix into +00:00; a null dateString
        // throws NullPointerException here, outside any try block.
        dateString = dateString.replace(ISO8601_Z, GMT_TIME_ZONE);

        /**
         *  Drop the colon of the offset so that the Z pattern can parse it
         */
        try
        {
            // Example: in a 25-character value ending ss+00:00, index 22 is the offset colon, so
            // the value ends ss+0000. Input shorter than 23 characters throws here, and the
            // exception is logged so the string is parsed unchanged.
            dateString = dateString.substring(0, 22) + dateString.substring(23);
        }
        catch (IndexOutOfBoundsException e)
        {
            LoggingUtils.e(LOG_TAG, e.getLocalizedMessage(), null);
        }

        Calendar convertedDate = Calendar.getInstance();

        try
        {
            convertedDate.setTime(new SimpleDateFormat(FORMAT_ISO8601).parse(dateString));
        }
        catch (ParseException ex)
        {
            LoggingUtils.e(LOG_TAG, ex.getLocalizedMessage(), null);
        }

        return convertedDate;
    }

    /**
     * Unlike fromIso8601, this does not rewrite Z or remove the offset colon, so the offset must
     * already be in a form the Z pattern accepts; the output is dd/MM/yyyy in the device's default
     * time zone.
     */
    public static String getFormattedDate(String dateString)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(FORMAT_ISO8601);
        SimpleDateFormat dateFormatterToReturn = new SimpleDateFormat(FORMAT_DD_MM_YY);
        Calendar formattedDate = Calendar.getInstance();

        try
        {
            final Date date = dateFormatter.parse(dateString);
            formattedDate.setTime(date);
        }
        catch (ParseException ex)
        {
            LoggingUtils.e(LOG_TAG, ex.getLocalizedMessage(), null);
        }

        return dateFormatterToReturn.format(formattedDate.getTime());
    }


    public static String getFormattedDOBDate(String dateString)
    {
        String formattedDate = null;
        // A null input returns null instead of throwing, unlike the other methods.
        if (dateString != null)
        {


            SimpleDateFormat dateFormatter = new SimpleDateFormat(FORMAT_ISO_DOB);
            SimpleDateFormat dateFormatterToReturn = new SimpleDateFormat(FORMAT_DD_MM_YY);
            Calendar calendarDate = Calendar.getInstance();

            try
            {
                // The input has no offset, so it is read as UTC. The output formatter then uses
                // UTC+05:30, so a value at 20:00:00.000 UTC prints as the following day.
                dateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                final Date date = dateFormatter.parse(dateString);
                calendarDate.setTime(date);
            }
            catch (ParseException ex)
            {
                LoggingUtils.e(LOG_TAG, ex.getLocalizedMessage(), null);
            }
            //set India time zone
            dateFormatterToReturn.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            formattedDate = dateFormatterToReturn.format(calendarDate.getTime());
        }
        return formattedDate;
    }

    public static String getFormattedDateWithTime(String dateString)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(FORMAT_DD_MM_YY_HH_MM);
        Calendar formattedDate = Calendar.getInstance();

        try
        {
            formattedDate.setTime(dateFormatter.parse(dateString));
        }
        catch (ParseException ex)
        {
            LoggingUtils.e(LOG_TAG, ex.getLocalizedMessage(), null);
        }

        return dateFormatter.format(formattedDate.getTime());
    }

    public static String getFormattedDateWithDayMonthAsString(String dateString)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(FORMAT_DAY_MONTH_DD_YY_HH_MM);
        Calendar formattedDate = Calendar.getInstance();

        try
        {
            formattedDate.setTime(dateFormatter.parse(dateString));
        }
        catch (ParseException ex)
        {
            LoggingUtils.e(LOG_TAG, ex.getLocalizedMessage(), null);
        }

        return dateFormatter.format(formattedDate.getTime());
    }

    public static String getFormattedTalvinorSpecifiedDate(String dateString)
    {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(FORMAT_DAY_DD_MONTH_YY_HH_MM);
        Calendar formattedDate = Calendar.getInstance();

        try
        {
            formattedDate.setTime(dateFormatter.parse(dateString));
        }
        catch (ParseException ex)
        {
            LoggingUtils.e(LOG_TAG, ex.getLocalizedMessage(), null);
        }

        return dateFormatter.format(formattedDate.getTime());
    }
}
