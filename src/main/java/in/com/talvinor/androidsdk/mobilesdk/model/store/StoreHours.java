/*
 * Holds one preformatted hours string, stored and returned exactly as set, null until assigned.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.store;

public class StoreHours
{
    private String formattedHour;

    public String getFormattedHour()
    {
        return formattedHour;
    }

    public void setFormattedHour(String formattedHour)
    {
        this.formattedHour = formattedHour;
    }
}
