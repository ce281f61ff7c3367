package in.com.talvinor.android.mobile.utility;

/**
 * Codes shared by the layouts (attrs ViewLoader and ProductCarousel) and the code.
 */
public class EnumConstants {

    /**
     * The cached data a home screen view shows. Each code is also the id of its Loader, so the
     * codes must differ.
     */
    public enum LOADER {
        NOW_TRENDING(111),
        NEW_ARRIVAL(112),
        BEST_SELLER(113),
        CAROUSEL_BANNER(114),
        STATIC_BANNER(115),
        OPTION_BANNER(116),
        GLOBAL_CATEGORY(119);

        private int mCode;

        LOADER(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * @return the loader of that code, or null for an unknown code
         */
        public static LOADER getLoader(int code) {
            for (LOADER loader : values()) {
                if (loader.mCode == code) {
                    return loader;
                }
            }
            return null;
        }
    }

    /**
     * AUTO: the view starts its own loader; MANUAL: its owner hands it the data.
     */
    public enum LOAD_TYPE {
        AUTO(117),
        MANUAL(118);

        private int mCode;

        LOAD_TYPE(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * @return the load type of that code, or null for an unknown code
         */
        public static LOAD_TYPE getLoadType(int code) {
            for (LOAD_TYPE loadType : values()) {
                if (loadType.mCode == code) {
                    return loadType;
                }
            }
            return null;
        }
    }
}
