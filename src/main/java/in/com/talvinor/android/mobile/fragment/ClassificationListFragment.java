/*
 * Builds a "more information" alert dialog that lists classification features, one titled section
 * per classification, and can also show the product code and description. Either factory stores a
 * context, a title and a classification list in plain fields. The product-taking factory also
 * keeps the product, and onCreateDialog reads all of these when the dialog is built. Each section
 * is a HashMapAdapter of name-to-value rows inside one SeparatedListAdapter. With no
 * classifications, the list is hidden and a single code label and value pair is shown instead.
 */
package in.com.talvinor.android.mobile.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.HashMapAdapter;
import in.com.talvinor.android.mobile.adapter.SeparatedListAdapter;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductClassification;

import java.util.LinkedHashMap;
import java.util.List;

public class ClassificationListFragment extends BaseDialogFragment {
	private Context mContext;
	private String mTitle;
	private List<ProductClassification> classifications;
	private Product mProduct;
	/**
	 * Mirrors the flag given to setCancelable so isCancelable() can report it; false until
	 * setCancelable is called.
	 */
	private boolean isCancelable = false;

	/**
	 * Only this factory sets mProduct. The product code row and the description in onCreateDialog
	 * read it when it is set.
	 */
	public static ClassificationListFragment newInstance(String title, Product product, Context context) {
		ClassificationListFragment frag = new ClassificationListFragment();
		frag.setContext(context);
		frag.setTitle(title);
		frag.setClassifications(product.getClassifications());
		frag.mProduct = product;
		return frag;
	}
	
	/**
	 * Takes the list directly rather than from a product, and applies the cancel flag through the
	 * setCancelable override below.
	 */
	public static ClassificationListFragment newInstance(String title, List<ProductClassification> classifications, Context context, boolean isCancelable) {
		ClassificationListFragment frag = new ClassificationListFragment();
		frag.setContext(context);
		frag.setTitle(title);
		frag.setClassifications(classifications);
		frag.setCancelable(isCancelable);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Without mProduct (the factory that takes classifications) there is no code row and no
	 * description.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.generic_title_more_information);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.popup_list, null, false);
		ListView listView = (ListView) view.findViewById(R.id.standardList);
		TextView tvEmptyView=(TextView)view.findViewById(R.id.tv_noreviews);
        TextView tvEmptyViewVal=(TextView)view.findViewById(R.id.tv_noreviewsVal);
		SeparatedListAdapter adapter = new SeparatedListAdapter(getContext());
		// Limits the product code row to the first section's map, even when there are several
		// classifications.
		boolean isCodeAdded = false;
		if (classifications != null && classifications.size() > 0) {
			for (ProductClassification classification : classifications) {
				// LinkedHashMap keeps insertion order, so the code row comes first and features
				// follow in list order; a repeated feature name overwrites the earlier value but
				// keeps its first position.
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				if (!isCodeAdded && mProduct != null) {
					isCodeAdded = true;
					map.put(mContext.getString(R.string.product_code), mProduct.getCode());
				}
				if (classification.getFeatures() != null) {
					for (ProductClassification.Feature feature : classification.getFeatures()) {
						if (feature.getFeatureValues() != null && !feature.getFeatureValues().isEmpty()) {
							// Only the first value of a feature is shown, and the unit name is
							// appended with no separator, so value "5" with unit "kg" gives "5kg".
							String value = feature.getFeatureValues().get(0).getValue();
							if (feature.getFeatureUnit() != null) {
								value = value + feature.getFeatureUnit().getName();
							}
							map.put(feature.getName(), value);
						}
					}
				}
				// Every classification becomes a section headed by its name, even if no feature
				// produced a row.
				adapter.addSection(classification.getName(), new HashMapAdapter(getContext(), map));
			}
		}else{

            // Null or empty list: show the code label and value in place of the list, and show an
            // empty value when there is no product.
            tvEmptyView.setVisibility(View.VISIBLE);
			tvEmptyViewVal.setVisibility(View.VISIBLE);
            tvEmptyView.setText(mContext.getString(R.string.product_code));
            tvEmptyViewVal.setText(mProduct != null ? mProduct.getCode() : "");
            listView.setVisibility(View.GONE);

        }
		// The adapter is set even when empty, because the list view is hidden in that case.
		listView.setAdapter(adapter);
		builder.setView(view);
		Dialog dialog = builder.create();
		// Touching outside the dialog closes it.
		dialog.setCanceledOnTouchOutside(true);

        String prodDesc=mProduct != null ? mProduct.getDescription() : null;
        TextView tvContent=(TextView)view.findViewById(R.id.view_dialog_content);
        TextView tvProduct=(TextView)view.findViewById(R.id.tv_product);

        // Only null, "" and a single space count as blank; other whitespace such as two spaces is
        // still shown.
        if (prodDesc==null||prodDesc.equals("")||prodDesc.equals(" ")){
            tvContent.setVisibility(View.GONE);
            tvProduct.setVisibility(View.GONE);
        }else{
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(R.string.product_description);
            // mProduct cannot be null here, because prodDesc is null whenever mProduct is null.
            tvProduct.setText(mProduct.getDescription());
            tvProduct.setVisibility(View.VISIBLE);
        }


		return dialog;
	}

	/**
	 * Returns the context stored by the factory rather than the host's, so the getContext() calls
	 * in onCreateDialog use that context.
	 */
	public Context getContext() {
		return this.mContext;
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	public String getTitle(int titleId) {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public List<ProductClassification> getClassifications() {
		return classifications;
	}

	public void setClassifications(List<ProductClassification> classifications) {
		this.classifications = classifications;
	}
	/**
	 * The flag is held here, reported by isCancelable(), and passed on to the dialog.
	 */
	@Override
	public void setCancelable(boolean isCancelable) {
		super.setCancelable(isCancelable);
		this.isCancelable = isCancelable;
	}

	@Override
	public boolean isCancelable() {
		return isCancelable;
	}

}
