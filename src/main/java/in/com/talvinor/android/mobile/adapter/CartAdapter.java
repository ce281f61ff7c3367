/*
 * Binds a list of cart items to rows of three kinds: an editable product row, a disabled row for a
 * non-updateable entry shown as free, and a text row for a cart promotion. getItemViewType picks
 * the kind from the item's class and its updateable flag. getView inflates or recycles the
 * matching layout and keeps its views in a holder stored as the row's tag. Editable rows turn
 * quantity, delete, wish-list and gift-wrap actions into listener callbacks carrying the row
 * position. A set of gift-wrapped entry numbers is filled as rows bind, edited by the gift-wrap
 * checkbox and exposed to callers.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.ProductDetailActivity;
import in.com.talvinor.android.mobile.listener.OnEditCartProductListener;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartItem;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartPromotion;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOption;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOptionVariant;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductStock;
import in.com.talvinor.androidsdk.mobilesdk.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.util.HashSet;
import java.util.List;

/**
 * The layout passed to super is never inflated, because getView always inflates one of its own
 * three layouts; count and getItem still come from the base adapter over the same list.
 */
public class CartAdapter extends ArrayAdapter<CartItem> {

    /**
     * Row kinds must stay in the range 0 to VIEW_TYPE_COUNT - 1, because ListView uses them as
     * indexes into its pools of recycled views.
     */
    private static final int VIEW_TYPE_PRODUCT = 0;
    private static final int VIEW_TYPE_PROMOTION_PRODUCT = 1;
    private static final int VIEW_TYPE_PROMOTION_TEXT = 2;

    /**
     * Must match the number of kinds above; ListView keeps one recycle pool per kind, so a
     * convertView passed to getView always comes from a row of the same kind, which is what makes
     * the getTag casts in each branch hold.
     */
    private static final int VIEW_TYPE_COUNT = 3;

    private final Context mContext;
    /**
     * Read directly by position in getItemViewType and getView, alongside the base adapter's own
     * lookups.
     */
    private final List<CartItem> items;
    private OnEditCartProductListener mListener;
    // Entry numbers of the cart entries that are marked for gift wrap
    private HashSet<Integer> mGiftWrapEntriesSet = new HashSet<>();


    private LayoutInflater mLayoutInflater;
    /**
     * Scratch value reset by each getView call before use, so it carries nothing between rows.
     */
    private String url;

    /**
     * The listener may be null; the quantity, delete and wish-list callbacks check it before use.
     */
    public CartAdapter(Context context, List<CartItem> values, OnEditCartProductListener clickListener) {
        super(context, R.layout.cart_row, values);
        this.mContext = context;
        this.items = values;
        this.mListener = clickListener;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the live set rather than a copy, so callers see later checkbox changes and can
     * change it themselves.
     */
    public HashSet<Integer> getGiftWrapEntriesSet() {
        return mGiftWrapEntriesSet;
    }

    @Override
    public int getItemViewType(int position) {
        // An item of any other class falls through to the base type, which is 0, the same value as
        // VIEW_TYPE_PRODUCT.
        final CartItem item = items.get(position);
        if (item instanceof CartEntry) {
            return ((CartEntry) item).getUpdateable() ? VIEW_TYPE_PRODUCT : VIEW_TYPE_PROMOTION_PRODUCT;
        } else if (item instanceof CartPromotion) {
            return VIEW_TYPE_PROMOTION_TEXT;
        }
        return super.getItemViewType(position);
    }
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public CartItem getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The kind chosen here also decides which holder class the recycled row's tag holds.
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case VIEW_TYPE_PROMOTION_PRODUCT:
                final ViewHolderPromotionProduct viewHolderPromotionProduct;
                // A null convertView means there is no recycled row of this kind, so the view
                // lookups run once per inflated row instead of on every bind.
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.cart_row_disabled, parent, false);
                    viewHolderPromotionProduct = new ViewHolderPromotionProduct();
                    viewHolderPromotionProduct.tvProductTitle = (TextView) convertView.findViewById(R.id.lbl_product_title);
                    viewHolderPromotionProduct.tvProductPrice = (TextView) convertView.findViewById(R.id.lbl_price);
                    viewHolderPromotionProduct.tvProductQuantity = (TextView) convertView.findViewById(R.id.lbl_quantity);
                    viewHolderPromotionProduct.tvTotalPrice = (TextView) convertView.findViewById(R.id.lbl_total);
                    viewHolderPromotionProduct.ivProductImage = (ImageView) convertView.findViewById(R.id.img_product);
                    convertView.setTag(viewHolderPromotionProduct);
                } else {
                    viewHolderPromotionProduct = (ViewHolderPromotionProduct) convertView.getTag();
                }
                CartEntry entry = (CartEntry) items.get(position);
                Product product = entry.getProduct();
                // The unit price is hidden and the total reads as free for these entries, whatever
                // price data they hold.
                viewHolderPromotionProduct.tvProductPrice.setVisibility(View.GONE);
                viewHolderPromotionProduct.tvTotalPrice.setText(R.string.generic_label_free);
                viewHolderPromotionProduct.tvProductTitle.setText(product.getName());
                viewHolderPromotionProduct.tvProductQuantity.setText(
                		String.format(getContext().getString(R.string.cartentry_quantity_placeholder),
                				entry.getQuantity().toString()));


                // The listing image is preferred and the thumbnail is used only when the listing
                // URL is null; an empty listing URL is kept, fails the length check and shows the
                // local no-image drawable.
                url = product.getProductListing();
                url = url == null ? product.getThumbnail() : url;
                if(url != null && url.length() > 0){
                // Picasso shows the placeholder while loading and the error drawable when the load
                // fails; noFade sets the image without the fade-in animation.
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.product_cell_placeholder)
                        .error(R.drawable.no_image)
                        .noFade()
                        .into(viewHolderPromotionProduct.ivProductImage);
                } else {
                    viewHolderPromotionProduct.ivProductImage.setImageResource(R.drawable.no_image_thumnail);
                }
                break;
            case VIEW_TYPE_PROMOTION_TEXT:
                final ViewHolderPromotionText viewHolderPromotionText;
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.promotion_row, parent, false);
                    viewHolderPromotionText = new ViewHolderPromotionText();
                    viewHolderPromotionText.tvPromotionText = (TextView) convertView.findViewById(R.id.textView);
                    convertView.setTag(viewHolderPromotionText);
                } else {
                    viewHolderPromotionText = (ViewHolderPromotionText) convertView.getTag();
                }
                CartPromotion promotion = (CartPromotion) items.get(position);
                // The description goes through the helper and then Html.fromHtml, but
                // concatenation with the prefix symbol turns the Spanned into plain text, so no
                // styling survives.
                viewHolderPromotionText.tvPromotionText.setText("\u2731 " + Html.fromHtml(StringUtil.removeHtmlText(promotion.getDescription())));
                break;
            default:

                final ViewHolderProduct viewHolderProduct;
                if (convertView == null) {
                    convertView = mLayoutInflater.inflate(R.layout.item_cart_row, parent, false);
                    viewHolderProduct = new ViewHolderProduct();
                    viewHolderProduct.tvProductTitle = (TextView) convertView.findViewById(R.id.tvProductTitle);
                    viewHolderProduct.tvProductPrice = (TextView) convertView.findViewById(R.id.tvItemPrice);
                    viewHolderProduct.tvTotalPrice = (TextView) convertView.findViewById(R.id.tvTotalPrice);
                    viewHolderProduct.tvPromotionText = (TextView) convertView.findViewById(R.id.tvProductPromotion);
                    viewHolderProduct.ivProduct = (ImageView) convertView.findViewById(R.id.ivProduct);
                    viewHolderProduct.spinnerQty = (Spinner) convertView.findViewById(R.id.spinnerQty);
                    viewHolderProduct.tvProductStyle = (TextView) convertView.findViewById(R.id.tvProductStyle);
                    viewHolderProduct.tvProductSize = (TextView) convertView.findViewById(R.id.tvProductSize);
                    viewHolderProduct.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                    viewHolderProduct.ivWishList = (ImageView) convertView.findViewById(R.id.ivWishList);
                    viewHolderProduct.cvGiftWrap = (CheckBox) convertView.findViewById(R.id.cvGiftWrap);
                    convertView.setTag(viewHolderProduct);
                } else {
                    viewHolderProduct = (ViewHolderProduct) convertView.getTag();
                }

                final CartEntry cartEntry = (CartEntry) items.get(position);
                Product entryProduct = cartEntry.getProduct();
                entryProduct.populateProductListing();
                entryProduct.populateThumnail();

                viewHolderProduct.tvProductTitle.setText(entryProduct.getName());
                if (cartEntry.getBasePrice() != null) {
                    viewHolderProduct.tvProductPrice.setText(cartEntry.getBasePrice().getFormattedValue());
                }
                if (cartEntry.getTotalPrice() != null) {
                    viewHolderProduct.tvTotalPrice.setText(cartEntry.getTotalPrice().getFormattedValue());
                }

                // A recycled row starts without style and size, as a new one does.
                viewHolderProduct.tvProductStyle.setText("");
                viewHolderProduct.tvProductSize.setText("");
                viewHolderProduct.tvProductSize.setVisibility(View.VISIBLE);
                if (cartEntry.getProduct() != null) {
                    // Each selected base option's qualifiers are walked in order, and each match
                    // sets the text again, so a later style or size qualifier overwrites an
                    // earlier one.
                    for (ProductOption p : cartEntry.getProduct().getBaseOptions()) {
                        if (p.getSelected() != null) {
                            for (ProductOptionVariant optionVariant : p.getSelected().getVariantOptionQualifiers()) {
                                if (optionVariant.getQualifier() != null && optionVariant.getQualifier().equals("style")) {
                                    String styleName = optionVariant.getValue();
                                    if (styleName != null && styleName.length() > 0) {
                                        viewHolderProduct.tvProductStyle.setText(optionVariant.getName() + " : " + styleName);
                                    }
                                }
                                if (optionVariant.getQualifier() != null && optionVariant.getQualifier().equals("size")) {
                                    String size = optionVariant.getValue();
                                    if (size != null && size.length() > 0) {
                                    	// Sizes "na" or "n/a" in any letter case hide the size
                                    	// line; for example "N/A" hides it, while "M" with
                                    	// qualifier name Size shows "Size : M".
                                    	if("na".equalsIgnoreCase(size) || "n/a".equalsIgnoreCase(size)) {
                                    		viewHolderProduct.tvProductSize.setVisibility(View.GONE);
                                    	} else {
                                    		viewHolderProduct.tvProductSize.setVisibility(View.VISIBLE);
                                    		viewHolderProduct.tvProductSize.setText(optionVariant.getName() + " : " + size);
                                    	}
                                    }
                                }
                            }
                        }
                    }
                }

                // Captured as final for the listeners below; callbacks report the position the row
                // had when it was last bound.
                final int productPosition = position;


                final Product cartProduct = cartEntry.getProduct();
                // A recycled row drops the last entry's quantity choices and listener; this
                // entry's are built below when it has stock data.
                viewHolderProduct.spinnerQty.setOnItemSelectedListener(null);
                viewHolderProduct.spinnerQty.setAdapter(null);
                if (cartProduct != null) {
                    ProductStock stock = cartProduct.getStock();
                    if (stock != null) {
                        // Choices are the stock level clamped to 1..MAX_QUANTITY; for example
                        // stock 0 gives one choice, and stock above the maximum gives MAX_QUANTITY
                        // choices.
                        int resultLen = stock.getStockLevel();
                        if(resultLen <= 0) {
                        	resultLen = 1;
                        } else if(resultLen > ProductDetailActivity.MAX_QUANTITY) {
                        	resultLen = ProductDetailActivity.MAX_QUANTITY;
                        }

                        final String[] quantityArray = new String[resultLen];
                        // Choice labels come from a string array resource, and an empty array
                        // falls back to the single label "1".
                        String[] dropDownVals = mContext.getResources().getStringArray(R.array.quantity_dropdown_values);
                        if (dropDownVals == null || dropDownVals.length <= 0) {
                            dropDownVals = new String[]{"1"};
                        }

                        // Only the first min(choices, labels) slots are copied; for example 5
                        // choices and 10 labels copies labels 0 to 4.
                        int maxLen;
                        if (quantityArray.length < dropDownVals.length) {
                            maxLen = quantityArray.length;
                        } else {
                            maxLen = dropDownVals.length;
                        }

                        for (int i = 0; i < maxLen; i++) {
                            quantityArray[i] = dropDownVals[i];
                        }
                        final ArrayAdapter adapter = new ArrayAdapter<CharSequence>(mContext, R.layout.listitem_spinnerview, quantityArray);
                        //Set the layout to be inflated when dropdown view is created
                        adapter.setDropDownViewResource(R.layout.listitem_spinner_dropdownview);
                        viewHolderProduct.spinnerQty.setAdapter(adapter);
                        //Set the default selection: the entry's quantity, or the last choice when
                        // the entry holds more than the choices reach
                        final int shownQuantity = Math.min(cartEntry.getQuantity(), quantityArray.length);
                        // The spinner index is zero-based; for example quantity 3 with 5 choices
                        // selects index 2, and quantity 8 with 5 choices selects index 4, the last
                        // one.
                        viewHolderProduct.spinnerQty.setSelection(shownQuantity - 1);

                        // Captured as final so the listener reads the spinner of this row's
                        // holder.
                        final ViewHolderProduct holder = viewHolderProduct;
                        viewHolderProduct.spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                            {
                                if (mListener != null) {
                                    Object selectedQuantityObj = holder.spinnerQty.getSelectedItem();
                                    if (selectedQuantityObj != null) {
                                        // Compared with shownQuantity, not the entry's own
                                        // quantity, so when an entry above the last choice is
                                        // shown at that choice, reporting it again sends nothing.
                                        int existingCartQuantity = shownQuantity;
                                        // Integer.valueOf needs each dropdown label to be a
                                        // decimal integer string.
                                        int selectedQuantity = Integer.valueOf((String) selectedQuantityObj);
                                        // Only a change from the quantity shown is sent to the
                                        // listener. This keeps rebinding a row, or the initial
                                        // selection report, from causing an edit.
                                        if (existingCartQuantity != selectedQuantity) {
                                            // The listener gets the bind-time row position and the
                                            // new quantity parsed from the chosen label.
                                            mListener.onEditProductQuantity(productPosition, selectedQuantity);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent)
                            {
                                /** Method is intentionally blank, no functionality is mapped */
                            }
                        });
                    } else {
                        // Without stock data the spinner keeps the null adapter set above, and a
                        // generic toast is shown.
                        ToastUtils.showToast(Hybris.getAppContext(), "Error !");
                    }
                } else {
                    ToastUtils.showToast(Hybris.getAppContext(), "Error !");
                }

                viewHolderProduct.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDeleteCartProduct(productPosition);
                        }
                    }

                });


                // Binding only adds to the set; an entry whose flag is off leaves any number
                // already in the set in place.
                if(cartEntry.isGiftWrap()) {
                	mGiftWrapEntriesSet.add(cartEntry.getEntryNumber());
                }
                viewHolderProduct.cvGiftWrap.setChecked(cartEntry.isGiftWrap());
                // Gift wrap is hidden; remove the line below to enable it
                viewHolderProduct.cvGiftWrap.setVisibility(View.GONE);
                // The click handler reads the entry number back from this tag, so the set is keyed
                // by entry number, not by row position.
                viewHolderProduct.cvGiftWrap.setTag(cartEntry.getEntryNumber());
                viewHolderProduct.cvGiftWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int cartEntryNumber = (Integer)view.getTag();
                        if(!((CheckBox)view).isChecked()) {
                            // Unchecking clears gift wrap only for an entry already in the set
                            if(mGiftWrapEntriesSet.contains(cartEntryNumber)) {
                                mGiftWrapEntriesSet.remove(cartEntryNumber);
                                cartEntry.setGiftWrap(false);
                            } else {
                                cartEntry.setGiftWrap(true);
                                mGiftWrapEntriesSet.add(cartEntryNumber);
                            }

                        } else {
                            // A checked box flags the entry and records its number; adding a
                            // number already present leaves the set unchanged.
                            cartEntry.setGiftWrap(true);
                            mGiftWrapEntriesSet.add(cartEntryNumber);
                        }

                        // Called after the flag and the set are updated, so the listener sees the
                        // new state.
                        mListener.onClickProductGiftWrap(position, view);
                    }
                });


                viewHolderProduct.ivWishList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.moveToWishList(productPosition);
                        }
                    }

                });


                // Same listing-then-thumbnail choice as in the disabled row.
                url = entryProduct.getProductListing();
                url = url == null ? entryProduct.getThumbnail() : url;
                if(url != null && url.length() > 0){
                Picasso.with(mContext).load(url)
                        .placeholder(R.drawable.product_cell_placeholder)
                        .error(R.drawable.no_image)
                        .noFade()
                        .into(viewHolderProduct.ivProduct);
                } else {
                    viewHolderProduct.ivProduct.setImageResource(R.drawable.no_image_thumnail);
                }

                // The promotion line is hidden when there is no description, so a recycled row
                // never shows the previous entry's promotion.
                if (cartEntry.getProductPromotionDescription() != null) {
                    viewHolderProduct.tvPromotionText.setText(Html.fromHtml(StringUtil.removeHtmlText(cartEntry.getProductPromotionDescription())));
                    viewHolderProduct.tvPromotionText.setVisibility(View.VISIBLE);
                } else {
                    viewHolderProduct.tvPromotionText.setVisibility(View.GONE);
                }

                break;
        }

        // Every branch leaves convertView non-null before this point, either recycled or newly
        // inflated.
        return convertView;
    }

    /**
     * Holds the view of a promotion_row so rebinding skips findViewById; stored as that row's tag.
     */
    class ViewHolderPromotionText {
        TextView tvPromotionText;
    }

    /**
     * Holds the views of a cart_row_disabled row, stored as its tag.
     */
    class ViewHolderPromotionProduct {
        TextView tvProductTitle;
        TextView tvProductPrice;
        TextView tvProductQuantity;
        TextView tvTotalPrice;
        ImageView ivProductImage;
    }

    /**
     * Holds the views of an item_cart_row row; the gift-wrap checkbox carries the entry number as
     * its own tag, separate from the row tag that holds this holder.
     */
    class ViewHolderProduct {
    	TextView tvProductTitle;
    	TextView tvProductSize;
    	ImageView ivProduct;
    	TextView tvProductPrice;
    	TextView tvProductStyle;
    	TextView tvTotalPrice;
    	TextView tvPromotionText;
    	Spinner spinnerQty;
    	ImageView ivDelete;
    	CheckBox cvGiftWrap;
        ImageView ivWishList; // click moves the entry to the wish list
    }
}
