package in.com.talvinor.androidsdk.mobilesdk.model.store;

/**
 * One week day of StoreOpeningHours. No member of it is read yet.
 */
public class StoreWeekDay
{
}
