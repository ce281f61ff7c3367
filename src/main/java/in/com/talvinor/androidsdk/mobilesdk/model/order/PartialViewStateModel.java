/*
 * Pairs a CancelReturnPartialEntry with a boolean flag; each is set on its own, and nothing ties
 * the flag to whether an entry is present.
 */
package in.com.talvinor.androidsdk.mobilesdk.model.order;

public class PartialViewStateModel {

    private boolean isFilledWithValues;
    private CancelReturnPartialEntry partialEntryModel;

    public boolean isFilledWithValues() {
        return isFilledWithValues;
    }

    public void setFilledWithValues(boolean isFilledWithValues) {
        this.isFilledWithValues = isFilledWithValues;
    }

    public CancelReturnPartialEntry getPartialEntryModel() {
        return partialEntryModel;
    }

    public void setPartialEntryModel(CancelReturnPartialEntry partialEntryModel) {
        this.partialEntryModel = partialEntryModel;
    }

}
