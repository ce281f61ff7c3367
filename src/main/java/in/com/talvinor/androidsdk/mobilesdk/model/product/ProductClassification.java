package in.com.talvinor.androidsdk.mobilesdk.model.product;

import java.util.List;

/**
 * Model to store one classification of a product: a named group of features, each with its
 * values and unit.
 */
public class ProductClassification {

    private String name;
    private List<Feature> features;

    public String getName() {
        return name;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    /**
     * One feature of a classification, e.g. name "Weight", value "5", unit "kg".
     */
    public static class Feature {

        private String name;
        private List<FeatureValue> featureValues;
        private FeatureUnit featureUnit;

        public String getName() {
            return name;
        }

        public List<FeatureValue> getFeatureValues() {
            return featureValues;
        }

        public FeatureUnit getFeatureUnit() {
            return featureUnit;
        }
    }

    /**
     * One value of a feature.
     */
    public static class FeatureValue {

        private String value;

        public String getValue() {
            return value;
        }
    }

    /**
     * The unit of a feature's values.
     */
    public static class FeatureUnit {

        private String name;

        public String getName() {
            return name;
        }
    }
}
