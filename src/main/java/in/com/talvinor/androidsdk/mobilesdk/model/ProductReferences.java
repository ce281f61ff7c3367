/*
 * Pairs a referenceType string with a Target object. Both fields start null, and the setters store
 * whatever they are given, including null.
 */
package in.com.talvinor.androidsdk.mobilesdk.model;

public class ProductReferences {
    private String referenceType;
    private Target target;

    public String getReferenceType() {
        return referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }
}
