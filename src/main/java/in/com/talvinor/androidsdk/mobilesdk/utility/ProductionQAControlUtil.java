package in.com.talvinor.androidsdk.mobilesdk.utility;

/**
 * Set this flag to true, to work with production server
 * Set this flag to false, to work with QA server
 */
public class ProductionQAControlUtil {
    /**
     * This is a compile-time constant, so javac inlines it into the classes that read it. Changing
     * it requires rebuilding those classes too.
     */
    public static final boolean isOnProductionServer = true;
}
