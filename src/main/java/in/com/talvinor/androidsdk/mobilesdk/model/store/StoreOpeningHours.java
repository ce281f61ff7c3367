/*
 * Holds a list of StoreWeekDay values; the getter returns the stored list reference, which is null
 * until setWeekDays is called.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.store;

import java.util.List;

public class StoreOpeningHours
{
    private List<StoreWeekDay> weekDays;

    public List<StoreWeekDay> getWeekDays()
    {
        return weekDays;
    }

    public void setWeekDays(List<StoreWeekDay> weekDays)
    {
        this.weekDays = weekDays;
    }
}
