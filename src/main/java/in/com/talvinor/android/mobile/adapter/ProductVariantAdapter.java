/*
 * Lists a product's option items in the platform's one-line text row; ArrayAdapter fills each row
 * with the item's toString(), because the items are not CharSequences.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOptionItem;

import java.util.List;

/**
 * Variant options of a product, one text row each.
 */
public class ProductVariantAdapter extends ArrayAdapter<ProductOptionItem> {

    public ProductVariantAdapter(Context context, List<ProductOptionItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
