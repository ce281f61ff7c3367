/*
 * Shows one catalog product: it loads the product by a code taken from the launching intent's
 * extra, an NFC tag or a view URI, then fills the name, gallery, price, promotions, description,
 * stock text, the size/color/quantity tabs and related products from the reply. Every server call
 * goes through RESTLoader with this activity as observer, and onReceiveResult routes each reply by
 * its method enum. Picking a size or color writes the variant code into the intent's product_code
 * extra, clears mProduct and reruns setProductDetailPage, so a variant change is a full reload.
 * Adding to cart first asks whether the product is already in the cart, may ask the user to
 * confirm, then posts the chosen quantity and reloads promotions, and isBuyNow makes that flow end
 * on the cart screen. A pin-code box checks serviceability and COD, and scroll changes switch
 * between the inline and the footer buy bar.
 */
package in.com.talvinor.android.mobile.activity;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.GalleryAdapter;
import in.com.talvinor.android.mobile.adapter.ProductVariantAdapter;
import in.com.talvinor.android.mobile.adapter.ReferenceProductAdaptor;
import in.com.talvinor.android.mobile.adapter.VariantOptionAdapter;
import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.fragment.BaseProductFragment;
import in.com.talvinor.android.mobile.fragment.ClassificationListFragment;
import in.com.talvinor.android.mobile.fragment.ConfirmationFragment;
import in.com.talvinor.android.mobile.fragment.FragmentEmailFriend;
import in.com.talvinor.android.mobile.fragment.ProductColorFragment;
import in.com.talvinor.android.mobile.fragment.ProductQuantityFragment;
import in.com.talvinor.android.mobile.fragment.ProductSizeFragment;
import in.com.talvinor.android.mobile.fragment.ReviewDialogFragment;
import in.com.talvinor.android.mobile.fragment.TextDialogFragment;
import in.com.talvinor.android.mobile.fragment.WriteReviewFragment;
import in.com.talvinor.android.mobile.listener.OnClickReviewDialogListener;
import in.com.talvinor.android.mobile.listener.OnSelectEmailFriendListener;
import in.com.talvinor.android.mobile.listener.UpdateProductDetailsListner;
import in.com.talvinor.android.mobile.nfc.NFCUtil;
import in.com.talvinor.android.mobile.utility.CustomClickableSpan;
import in.com.talvinor.android.mobile.utility.MenuUtil;
import in.com.talvinor.android.mobile.utility.RegexUtil;
import in.com.talvinor.android.mobile.utility.StringUtil;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.logging.LoggingUtils;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductInfo;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductReferences;
import in.com.talvinor.androidsdk.mobilesdk.model.ProductUrlCode;
import in.com.talvinor.androidsdk.mobilesdk.model.ServerResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.ServiceabilityResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.VariantSizeCode;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartStatus;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOption;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOptionItem;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductOptionVariant;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductPromotion;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductStock;
import in.com.talvinor.androidsdk.mobilesdk.model.product.ProductStockLevelStatus;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryBundle;
import in.com.talvinor.androidsdk.mobilesdk.query.QueryCart;
import in.com.talvinor.androidsdk.mobilesdk.query.QuerySingleProduct;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements RESTLoaderObserver, OnClickReviewDialogListener,
		View.OnClickListener, UpdateProductDetailsListner, ViewTreeObserver.OnGlobalLayoutListener,
		GalleryAdapter.GalaryImageClickListner {

	/**
	 * Set to true when an accepted add-to-cart reply triggers a product reload.
	 */
	boolean isDisplayFiredMessages = false;
	private static final String LOG_TAG = ProductDetailActivity.class.getSimpleName();

	/**
	 * Upper bound on the quantity choices built by getQuantityList, whatever the stock level.
	 */
	public static final int MAX_QUANTITY = 10;

	int position;

	/**
	 * The loaded product; null until the first fetch returns and again after each variant pick,
	 * and setProductDetailPage only fetches while it is null.
	 */
	protected Product mProduct;

	/**
	 * Zoom image URLs of the current product, cleared and refilled by updateUI and handed to the
	 * gallery adapter.
	 */
	List<String> mAdpaterUrlList = new ArrayList<String>();

	private ViewPager mGalleryView;

	RecyclerView varList;

	private Gallery mListView;

	/**
	 * True from a buy-now tap until the cart screen opens; also cleared by a declined confirmation
	 * and by failed replies.
	 */
	private boolean isBuyNow;

	private ProductVariantAdapter mAdapter;

	private List<ProductOptionItem> mLinks;

	String mServiceProductCode;

	private ImageView mNoImage;

	/**
	 * Quantity sent with the next add-to-cart; starts at 1, is updated by the quantity fragment
	 * and is clamped to the new variant's choices whenever the tabs are rebuilt.
	 */
	private int quantityToAddToCart = 1;

	private Resources res;

	private TextView mTvStockLevel;

	private InputMethodManager imm;

	private ArrayAdapter<Integer> adapter;

	private Button mBuyBtn;

	private Button mAddToCartBtn;

	protected ShareActionProvider mShareActionProvider;

	private List<String> mVariantOptions;

	VariantOptionAdapter mVariantAdapter;

	private TextView mTvWishlistEmail;

	private TextView mTvErrorStatus;

	private ScrollView mScrollViewDetailsContainer;

	/**
	 * Last parsed product reply; updateReferenceProductList reads its references.
	 */
	private ProductInfo mProductInfo;

	/**
	 * Base code given to every swatch: the base product when the product has no variant type, else
	 * the product's own code.
	 */
	String galleryImageCode;

	private TextView mTvPinCode;

	private TextView mTvChangePinCode;

	private Button mBtnCheckServiceability;

	private EditText mEdPinCode;

	private LinearLayout mContainerPinCode;

	private RelativeLayout mContainerServiceableStatus;

	private TextView mTvServiceableStatus;

	private TextView mTvCodStatus;

	private RecyclerView mReferenceProductList;

	ReferenceProductAdaptor mReferenceAdaptor;

	private int textColorNegative;

	private int textColorPositive;

	private int textColorNeutral;

	private ScrollView mScrollView;

	private LinearLayout mBtnFooterLayout;

	/**
	 * Screen Y of the footer bar's top, refreshed on layout passes and each time the bar position
	 * is recomputed.
	 */
	private int mFooterBtnLayoutHeight;

	GalleryAdapter mGalleryAdapter;

	private Button mColorTab;

	private Button mSizeTab;

	/**
	 * Pager adapter for the tab fragments; setupViewPager swaps in a new one on every UI update.
	 */
	private Adapter mPagerAdaptor;

	private ViewPager mViewPager;

	private Button mQuantityTab;

	private Button mLastSelectedTab;

	/**
	 * Tab id (PRODUCT_SIZE, PRODUCT_COLOR or PRODUCT_QUANTITY) to show after the tabs are next
	 * rebuilt.
	 */
	private int mSelectedTabIndex;

	private LinearLayout mBtnLayout;

	private String mPickUpStoreId;

	private String percantageFormatter;

	private String promotions;

	ResizeAnimation resizeAnimation;

	private int mTabLayoutHieght;

	int mMaxQuantityCanBeAdded;

	/**
	 * Tab ids: stored as the tab buttons' tags and as each tab fragment's index, and matched
	 * through Adapter.getIndexFragment to find pager positions.
	 */
	private final int PRODUCT_SIZE = 0;

	private final int PRODUCT_COLOR = 1;

	private final int PRODUCT_QUANTITY = 2;

	/**
	 * Cuts an over-long pin code from outside the text watcher: the message is queued, so setText
	 * runs after the current change callback has returned instead of inside it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = msg.getData().getString("edtext", "");

			// Keeps the first six characters and puts the cursor after them; typing a seventh
			// digit into "123456" leaves "123456" and shows the not-allowed toast.
			mEdPinCode.setText(str.subSequence(0, 6));
			mEdPinCode.setSelection(6);

			Toast.makeText(ProductDetailActivity.this, getString(R.string.not_allowed_msg), Toast.LENGTH_LONG).show();

		}
	};

	boolean isFirstSelection = true;

	/**
	 * Sizes of the current product in display order, rebuilt by getSizeArray; position n in the
	 * size tab maps to entry n here, whose variant code is loaded when that size is picked.
	 */
	List<VariantSizeCode> sizeList = new ArrayList<>();

	/**
	 * Animates a view's layout height from its height in layout params at construction time to a
	 * target height over 300 ms.
	 */
	public class ResizeAnimation extends Animation {
		private float mToHeight;
		private float mFromHeight;

		private View mView;

		public ResizeAnimation(View v, float toHeight) {
			mToHeight = toHeight;
			mFromHeight = v.getLayoutParams().height;
			mView = v;
			setDuration(300);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			// Linear blend of the two heights; from 200 to 500 at interpolated time 0.5 gives 350
			// px.
			float height = (mToHeight - mFromHeight) * interpolatedTime + mFromHeight;

			/**
			 * fixme: getLayoutParams can resolve as null object
			 */
			mView.getLayoutParams().height = (int) height;
			// Writing the params field alone does not re-measure the view; requestLayout makes it
			// lay out again with the new height.
			mView.requestLayout();
		}
	}

	/**
	 * Color swatches built by getColorImages; the same list instance is cleared and refilled on
	 * each call and given to the color tab.
	 */
	List<ProductUrlCode> mVariantList = new ArrayList<>();

	/**
	 * Pager adapter over the tab fragments in the order they were added, keeping one title per
	 * fragment in a parallel list.
	 */
	class Adapter extends FragmentPagerAdapter {

		private final List<BaseProductFragment> mFragments = new ArrayList<BaseProductFragment>();

		private final List<String> mFragmentTitles = new ArrayList<String>();

		private ArrayList<Integer> integerListOfItems;

		public Adapter(FragmentManager fm) {
			super(fm);

		}

		public void addFragment(BaseProductFragment fragment, String title) {
			mFragments.add(fragment);
			mFragmentTitles.add(title);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		public BaseProductFragment getFragment(int position) {
			return mFragments.get(position);
		}

		/**
		 * Maps a tab id to the pager position of the fragment carrying that id, and returns 0 when
		 * none does; with fragments [color, quantity], PRODUCT_QUANTITY gives 1 and PRODUCT_SIZE
		 * gives 0.
		 */
		public int getIndexFragment(int index) {
			for (int i = 0; i < mFragments.size(); i++) {
				BaseProductFragment fragment = mFragments.get(i);
				if (index == fragment.getIndex()) {
					return i;
				}

			}

			return 0;

		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitles.get(position);
		}

		/**
		 * Besides the default detach, removes the fragment with commitNow, so the removal is done
		 * synchronously before the pager goes on.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			if (position <= getCount()) {
				FragmentManager manager = ((Fragment) object).getFragmentManager();
				FragmentTransaction trans = manager.beginTransaction();
				trans.remove((Fragment) object);
				trans.commitNow();
			}
		}

		/**
		 * Positions 0 to count-1, so three tabs give [0, 1, 2].
		 */
		public ArrayList<Integer> getIntegerListOfItems() {
			ArrayList<Integer> positions = new ArrayList<>();
			for (int i = 0; i < mFragments.size(); i++) {
				positions.add(i);
			}
			return positions;
		}

	}

	/**
	 * Binds views and listeners only; the product itself is fetched from onResume through
	 * setProductDetailPage.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail, true);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mTvErrorStatus = (TextView) findViewById(R.id.tv_errorstatus);
		mScrollViewDetailsContainer = (ScrollView) findViewById(R.id.containerProductDetails);
		mNoImage = (ImageView) findViewById(R.id.iv_no_img);
		mGalleryView = (ViewPager) findViewById(R.id.galleryImages);
		
		mTvWishlistEmail = (TextView) findViewById(R.id.txtWishlistEmail);
		mScrollView = (ScrollView) findViewById(R.id.containerProductDetails);
		mBtnFooterLayout = (LinearLayout) findViewById(R.id.button_footer_layout);
		mBtnLayout = (LinearLayout) findViewById(R.id.button_layout);
		mBuyBtn = (Button) findViewById(R.id.buttonBuy);
		mAddToCartBtn = (Button) findViewById(R.id.buttonAddToCart);

		mNoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				zoomImage();

			}
		});
		// Colors cached here are reused for every serviceability and COD message.
		res = getResources();
		textColorNegative = res.getColor(R.color.textColorRed);
		textColorPositive = res.getColor(R.color.text_color_green);
		textColorNeutral = res.getColor(R.color.textColorBlackMain);
		// Needs res and mTvWishlistEmail, both set above.
		addClickableSpans();
		mTvStockLevel = (TextView) findViewById(R.id.textViewStockLevel);
		mLinks = new ArrayList<>();
		mVariantOptions = new ArrayList<String>();
		mAdapter = new ProductVariantAdapter(this, mLinks);

		mContainerPinCode = (LinearLayout) findViewById(R.id.containerPinCode);
		mEdPinCode = (EditText) findViewById(R.id.edPinCode);
		mEdPinCode.addTextChangedListener(mPinCodeTextWatcher);

		mBtnCheckServiceability = (Button) findViewById(R.id.btnCheckAvailability);

		mContainerServiceableStatus = (RelativeLayout) findViewById(R.id.containerServiceableStatus);
		mTvPinCode = (TextView) findViewById(R.id.tvPinCode);
		mTvChangePinCode = (TextView) findViewById(R.id.tvChangePinCode);
		mTvChangePinCode.setText(StringUtil.getUnderLinedText(getString(R.string.label_change)));
		mTvChangePinCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches back from the result view to the pin-code input and opens the keyboard
				// on it.
				displayPinCodeContainerView(true);
				mEdPinCode.requestFocus();
				imm.showSoftInput(mEdPinCode, InputMethodManager.SHOW_IMPLICIT);

			}
		});

		mTvServiceableStatus = (TextView) findViewById(R.id.tvServiceableStatus);
		mTvCodStatus = (TextView) findViewById(R.id.tvCodStatus);

		// set reference product list view
		mReferenceProductList = (RecyclerView) findViewById(R.id.reference_product_list);
		// use a linear layout manager
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mReferenceProductList.setLayoutManager(layoutManager);

		// A null response shows the pin input and an unknown COD state, the layout before any
		// check.
		updateServiceableStatusMessage(null);// display the initial layout not
												// checked product
												// serviceability

		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			// The scroll listener is registered lazily on first touch; a ViewTreeObserver stops
			// being alive when the view tree changes, so a dead one is dropped and the listener is
			// added to the view's current observer.
			private ViewTreeObserver observer;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (observer == null) {
					observer = mScrollView.getViewTreeObserver();
					observer.addOnScrollChangedListener(onScrollChangedListener);
				} else if (!observer.isAlive()) {
					observer.removeOnScrollChangedListener(onScrollChangedListener);
					observer = mScrollView.getViewTreeObserver();
					observer.addOnScrollChangedListener(onScrollChangedListener);
				}
				// Returning false leaves the touch unconsumed, so the scroll view still scrolls.
				return false;
			}

		});

		mColorTab = (Button) findViewById(R.id.color_tab);
		mSizeTab = (Button) findViewById(R.id.size_tab);
		mQuantityTab = (Button) findViewById(R.id.quantity_tab);

		// Each tag carries the tab id that onClick passes to getIndexFragment.
		mColorTab.setTag(PRODUCT_COLOR);
		mSizeTab.setTag(PRODUCT_SIZE);
		mQuantityTab.setTag(PRODUCT_QUANTITY);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		mColorTab.setOnClickListener(this);
		mSizeTab.setOnClickListener(this);
		mQuantityTab.setOnClickListener(this);

		// Picks the initial buy bar from the views' current on-screen positions.
		setPositionOfBuyCartButtonBar();

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// The newly shown tab fragment resizes its list and is told it became current; the
			// height it reports comes back through onLayoutHeightChanged.
			public void onPageSelected(int position) {
				Log.d(LOG_TAG, "onPageSelected=" + position);
				Adapter adapter = (Adapter) mViewPager.getAdapter();
				adapter.getFragment(position).setRecyclerViewHeight();
				adapter.getFragment(position).onFragmentChanged();

			}
		});

		// Empty until a product arrives; setupViewPager then replaces this adapter.
		mPagerAdaptor = new Adapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdaptor);
		mViewPager.setOffscreenPageLimit(AppConstants.VIEW_PAGER_PAGE_LIMIT);
		mSelectedTabIndex = PRODUCT_SIZE;

		// Size starts as the activated tab, matching mSelectedTabIndex; setTab deactivates
		// whichever button this field holds.
		mLastSelectedTab = mSizeTab;

	}

	private final TextWatcher mPinCodeTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// pin code is limited to six digits
			if (s.toString().length() > 6) {
				// Longer text is handed to mHandler rather than changed here; the handler trims it
				// back to six characters and shows a toast.
				Message msg = new Message();
				Bundle bun = new Bundle();
				bun.putCharSequence("edtext", s.toString());
				msg.setData(bun);
				mHandler.sendMessage(msg);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Adds the size tab only when sizes exist and not all of them are NA, stripping NA entries
	 * first; otherwise hides the size button and makes color the default tab. Sizes ["NA", "n/a"]
	 * give no tab, while ["S", "NA"] give a tab holding just "S".
	 */
	private void addProductSizeTab(Boolean isSizeAvailable) {
		String[] sizeArray = getSizeArray();
		if (isSizeAvailable && isActualSizeAvailable(sizeArray)) {

			// Must follow getSizeArray, so sizeList and mSelectedIndex line up with the array
			// being trimmed.
			sizeArray = removeNASize(sizeArray);
			ProductSizeFragment productSizeFragment = ProductSizeFragment.newInstance(sizeArray,
					mSelectedIndex, PRODUCT_SIZE);
			productSizeFragment.setUpdateProductDetailsListner(this);
			mPagerAdaptor.addFragment(productSizeFragment, "Select Size");
			mPagerAdaptor.notifyDataSetChanged();
			mSizeTab.setVisibility(View.VISIBLE);
			mSelectedTabIndex = PRODUCT_SIZE;

		} else {
			mSizeTab.setVisibility(View.GONE);
			mSelectedTabIndex = PRODUCT_COLOR;
		}
	}

	/**
	 * Removes "na" and "n/a" entries in any case and keeps sizeList and mSelectedIndex aligned
	 * with the array. ["S", "NA", "M"] with mSelectedIndex 2 becomes ["S", "M"] with index 1; had
	 * the NA entry itself been selected, the index would become -1.
	 */
	private String[] removeNASize(String[] sizeArray) {

		for (int x = 0; x < sizeArray.length; x++) {
			if ("na".equalsIgnoreCase(sizeArray[x]) || "n/a".equalsIgnoreCase(sizeArray[x])) {
				// removeElement drops the first entry equal to this one; earlier NA entries are
				// already gone, so that entry is at position x.
				sizeArray = ArrayUtils.removeElement(sizeArray, sizeArray[x]);
				// sizeList and mSelectedIndex follow the array, so that a position in the size
				// fragment names its own variant.
				sizeList.remove(x);
				if (mSelectedIndex == x) {
					mSelectedIndex = -1;
				} else if (mSelectedIndex > x) {
					mSelectedIndex--;
				}
				// The next entry has moved into this place.
				x--;
			}
		}
		return sizeArray;
	}

	/**
	 * True unless every entry is "na" or "n/a"; an empty array also gives false, since its NA
	 * count 0 equals its length 0.
	 */
	private boolean isActualSizeAvailable(String[] sizeArray) {

		boolean result = true;
		int naCount = 0;
		for (int x = 0; x < sizeArray.length; x++) {
			if ("na".equalsIgnoreCase(sizeArray[x]) || "n/a".equalsIgnoreCase(sizeArray[x])) {

				naCount++;
			}
		}
		if (naCount == sizeArray.length) {
			result = false;
		}
		return result;
	}

	/**
	 * A tapped gallery page opens the zoom screen at that page.
	 */
	@Override
	public void onGalaryImageClick(int position) {
		viewImage(position);

	}

	/**
	 * The no-image placeholder opens the zoom screen at the pager's current item.
	 */
	private void zoomImage() {

		viewImage(mGalleryView.getCurrentItem());

	}

	/**
	 * Tabs are rebuilt before setSelectedTab, which looks fragments up in the new adapter.
	 */
	private void setProductDetailTabLayout() {

		setupViewPager();

		setSelectedTab();

	}

	/**
	 * Builds a fresh adapter holding, in order, the size tab when sizes exist, the color tab and
	 * the quantity tab when enabled, then sets it on the pager.
	 */
	private void setupViewPager() {

		mPagerAdaptor = null;
		mPagerAdaptor = new Adapter(getSupportFragmentManager());
		// getSizeArray also refills sizeList and, for base options, sets mSelectedIndex, which
		// addProductSizeTab and addProductQuantityTab both read.
		Boolean isSizeAvailable = getSizeArray().length > 0;
		addProductSizeTab(isSizeAvailable.booleanValue());
		addProductColorTab();
		addProductQuantityTab(isSizeAvailable);

		mViewPager.setAdapter(mPagerAdaptor);

	}

	/**
	 * Activates the button for mSelectedTabIndex and shows its fragment; when that tab was not
	 * added, getIndexFragment falls back to position 0.
	 */
	private void setSelectedTab() {

		setTab(mSelectedTabIndex);
		mPagerAdaptor.getFragment(mPagerAdaptor.getIndexFragment(mSelectedTabIndex)).setRecyclerViewHeight();
		mViewPager.setCurrentItem((mPagerAdaptor.getIndexFragment(mSelectedTabIndex)));

	}

	/**
	 * The quantity tab is greyed out and gets no fragment while sizes exist and none is selected,
	 * or when the stock gives no choices.
	 */
	private void addProductQuantityTab(Boolean isSizeAvailable) {
		List<String> quantityArrayList = new ArrayList<String>();
		ArrayList<String> arrayList = getQuantityList();
		String[] quantityArray = new String[arrayList.size()];

		String[] quantityItems = arrayList.toArray(quantityArray);
		if (mSelectedIndex == -1 && isSizeAvailable || (quantityItems.length <= 0)) {

			mQuantityTab.setEnabled(false);
			mQuantityTab.setTextColor(Color.GRAY);

		} else {

			// The quantity kept from the last variant stays, unless this variant has fewer left
			quantityToAddToCart = Math.min(quantityToAddToCart, quantityItems.length);
			// With 7 kept from the last variant and only 3 choices here, the fragment starts at 3.
			ProductQuantityFragment productQuantityFragment = ProductQuantityFragment.newInstance(arrayList, quantityItems, quantityToAddToCart, PRODUCT_QUANTITY);
			productQuantityFragment.setUpdateProductDetailsListner(this);
			mPagerAdaptor.addFragment(productQuantityFragment, "Quantity");
			mQuantityTab.setEnabled(true);
			mQuantityTab.setTextColor(getResources().getColor(R.color.bgColorBlack));
		}
	}

	/**
	 * The color tab is always added, fed with the swatch list that updateUI built through
	 * getColorImages.
	 */
	private void addProductColorTab() {
		ProductColorFragment productColorFragment = ProductColorFragment.newInstance(mVariantList, PRODUCT_COLOR);
		productColorFragment.setUpdateProductDetailsListner(this);
		mPagerAdaptor.addFragment(productColorFragment, "Select Color");

	}

	/**
	 * Tab buttons move the pager to the fragment whose index matches the button's tag.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.size_tab:
		case R.id.color_tab:
		case R.id.quantity_tab:
			Adapter adapter = (Adapter) mViewPager.getAdapter();
			mViewPager.setCurrentItem(adapter.getIndexFragment((Integer) v.getTag()));
			break;
		default:
			break;
		}

	}

	/**
	 * The position indexes sizeList after NA entries were removed.
	 */
	@Override
	public void onProductSizeChanged(int position) {

		updateDetailsbySize(position);

	}

	/**
	 * The picked swatch's product code is loaded as the new product.
	 */
	@Override
	public void onProductColorChanged(int position, String productCode) {

		updateProductDetailByColor(productCode, productCode);

	}

	/**
	 * Fragments report their content height and the pager animates to it.
	 */
	@Override
	public void onLayoutHeightChanged(int height) {
		Log.d(LOG_TAG, "onLayoutHeightChanged=" + height);
		setViewPagerHeight(height);

	}

	/**
	 * Kept across variant reloads and clamped again in addProductQuantityTab.
	 */
	@Override
	public void onProductQuantityChanged(int quantity) {
		quantityToAddToCart = quantity;

	}

	/**
	 * Page changes reported by a fragment only move the tab highlight.
	 */
	@Override
	public void onProductPageChanged(int index) {
		setTab(index);

	}

	/**
	 * Each call starts a fresh resize from the pager's current height; when it ends, the buy bar
	 * is placed again because the views below the pager have moved.
	 */
	private void setViewPagerHeight(int height) {
		resizeAnimation = new ResizeAnimation(mViewPager, height);

		resizeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setPositionOfBuyCartButtonBar();

			}
		});

		mViewPager.startAnimation(resizeAnimation);

	}

	/**
	 * Each qualifier of each option item under a "TalvinorStyleVariantProduct" base option produces
	 * one entry, so an item with two qualifiers appears twice. A missing image URL becomes "". The
	 * style name is set only for the "style" qualifier.
	 */
	public List<ProductUrlCode> getColorImages() {
		// Each swatch is wrapped in a one-entry table under a fixed key and unwrapped below, so
		// mVariantList keeps the build order.
		ArrayList<Hashtable<String, ProductUrlCode>> variantImageURLs = new ArrayList<Hashtable<String, ProductUrlCode>>();

		for (ProductOption productOption : mProduct.getBaseOptions()) {
			if (productOption.getVariantType().equals("TalvinorStyleVariantProduct")) {
				for (ProductOptionItem optionItem : productOption.getOptions()) {
					for (ProductOptionVariant optionVariant : optionItem.getVariantOptionQualifiers()) {
						String baseUrl = SDKSettings.getSettingValue("web_services_base_url_preference");
						ProductUrlCode urlCode = new ProductUrlCode();
						urlCode.setBaseCode(galleryImageCode);
						urlCode.setProductCode(optionItem.getCode());

						if (optionVariant.getQualifier().equals("style")) {
							urlCode.setProductStyleName(optionVariant.getValue());
						}

						if (optionVariant.getImage() != null && optionVariant.getImage().getUrl() != null) {
							urlCode.setProductUrl(optionVariant.getImage().getUrl());
						} else {
							urlCode.setProductUrl("");
						}
						Hashtable<String, ProductUrlCode> variantImageCode = new Hashtable<>();
						variantImageCode.put("Product-30Wx30H", urlCode);
						variantImageURLs.add(variantImageCode);
					}
				}
			}
		}
		// Clearing the shared list first keeps the previous variant's swatches out.
		mVariantList.clear();
		for (Hashtable<String, ProductUrlCode> hashtable : variantImageURLs) {
			mVariantList.add(hashtable.get("Product-30Wx30H"));
		}
		return mVariantList;
	}

	/**
	 * Quantity choices as strings from "1": low stock lists up to min(stock level, MAX_QUANTITY);
	 * in stock does the same for a nonzero level and lists 1 to MAX_QUANTITY for level 0; any
	 * other status gives an empty list, which disables the quantity tab. Low stock 4 gives "1" to
	 * "4", in stock 25 gives "1" to "10".
	 */
	public ArrayList<String> getQuantityList() {

		ProductStock productStock = mProduct.getStock();
		ProductStockLevelStatus stockLevelStatus = productStock.getStockLevelStatus();
		ArrayList<String> arrayList = new ArrayList<String>();

		if (stockLevelStatus.getCodeLowerCase().equals(getString(R.string.stock_status_lowstock))) {
			int lowStockCount = productStock.getStockLevel();
			for (int i = 1; i <= lowStockCount; i++) {
				arrayList.add(String.valueOf(i));

				// Stops at MAX_QUANTITY however many units are in stock.
				if (i == MAX_QUANTITY) {
					break;
				}
			}

			return arrayList;
		} else if (getString(R.string.stock_status_instock).equals(stockLevelStatus.getCodeLowerCase())) {
			int lowStockCount = productStock.getStockLevel();
			if (lowStockCount != 0) {
				for (int i = 1; i <= lowStockCount; i++) {
					arrayList.add(String.valueOf(i));

					if (i == MAX_QUANTITY) {
						break;
					}
				}

				return arrayList;
			}

			// An in-stock product with level 0 gets the full 1 to MAX_QUANTITY range.
			for (int i = 1; i <= MAX_QUANTITY; i++) {
				arrayList.add(String.valueOf(i));
			}
		}
		return arrayList;
	}

	/**
	 * Records the footer bar's top on a global layout pass.
	 */
	@Override
	public void onGlobalLayout() {

		mFooterBtnLayoutHeight = mBtnFooterLayout.getTop();

	}

	/**
	 * Deactivates the previously activated button before activating the new one, so at most one
	 * tab is activated; an unknown id leaves none activated and mLastSelectedTab unchanged.
	 */
	public void setTab(int tab) {

		mLastSelectedTab.setActivated(false);

		switch (tab) {
		case PRODUCT_SIZE:
			mSizeTab.setActivated(true);
			mLastSelectedTab = mSizeTab;

			break;
		case PRODUCT_COLOR:
			mColorTab.setActivated(true);
			mLastSelectedTab = mColorTab;
			break;
		case PRODUCT_QUANTITY:

			mQuantityTab.setActivated(true);
			mLastSelectedTab = mQuantityTab;
			break;
		default:
			break;
		}
	}

	/**
	 * Turns the wishlist/email/share label into three clickable ranges split at its two "|" marks,
	 * each range with its own span behaviour.
	 */
	private void addClickableSpans() {

		// add to wish list
		CustomClickableSpan addToWishListClickableSpan = new CustomClickableSpan(res.getColor(R.color.app_color_red), false) {

			@Override
			public void onClick(View widget) {

				// Adding to the wishlist needs a signed-in user; otherwise the login screen opens
				// and nothing is sent.
				if (!Hybris.isUserLoggedIn()) {
					Intent launchNewIntent = new Intent(ProductDetailActivity.this, LoginActivity.class);
					startActivity(launchNewIntent);

				} else {
					Bundle bundle = new Bundle();
					bundle.putString("productCode", mProduct.getCode());
					QueryBundle queryBundle = new QueryBundle();
					queryBundle.setBundle(bundle);
					RESTLoader.execute(ProductDetailActivity.this, WebserviceMethodEnums.METHOD_ADD_TO_WISHLIST, queryBundle,
							ProductDetailActivity.this, true, true);
				}

			}
		};

		// email
		final CustomClickableSpan emailClickableSpan = new CustomClickableSpan(res.getColor(R.color.app_color_red), false) {
			@Override
			public void onClick(View widget) {
				// The dialog starts from this product's share link; the user's choices come back
				// through the listener below.
				final FragmentEmailFriend fragmentEmailFriend = FragmentEmailFriend.newInstance(ProductDetailActivity.this,
						getProductLink());
				fragmentEmailFriend.setOnSelectEmailFriendListener(new OnSelectEmailFriendListener() {

					@Override
					public void onSelectEmailFriend(String productLink, String emailId, String message) {

						// The current user id and the price are sent only when known.
						Bundle bundle = new Bundle();
						bundle.putString("productCode", mProduct.getCode());

						if (Hybris.isUserLoggedIn()) {
							bundle.putString("currentUserEmailId", Hybris.getUserID());
						}
						if (mProduct.getPrice() != null && mProduct.getPrice().getValue() != null) {
							bundle.putString("productPrice", mProduct.getPrice().getValue());
						}
						bundle.putString("url", productLink);
						bundle.putString("mediaUrl", mProduct.getThumbnail());
						bundle.putString("emailId", emailId);
						bundle.putString("message", message);

						QueryBundle queryBundle = new QueryBundle();
						queryBundle.setBundle(bundle);
						RESTLoader.execute(ProductDetailActivity.this, WebserviceMethodEnums.METHOD_EMAIL_FRIEND, queryBundle,
								ProductDetailActivity.this, true, true);

					}
				});
				fragmentEmailFriend.show(getFragmentManager(), "FragmentNotifyPrice");

			}
		};

		// share button
		CustomClickableSpan addToShareClickableSpan = new CustomClickableSpan(res.getColor(R.color.app_color_red), false) {

			@Override
			public void onClick(View widget) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				String shareInfo = null;
				// UTF-8 is supported on every Java platform, so this encoding is not expected to
				// throw.
				try {
					shareInfo = mProduct.getName() + " - " + getString(R.string.share_url, URLEncoder.encode(mProduct.getCode(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				sendIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getString(R.string.share_dialog_title)));
			}
		};

		String label = getString(R.string.label_wishlist_email).replace("|", " | ");
		int startIndexWishList = 0;
		int endindexWishList = label.indexOf("|");

		// After each "|" is padded with spaces, "A|B|C" becomes "A | B | C": wishlist covers [0,
		// 2), email [3, 6) and share [7, 9), leaving the bars themselves unclickable.
		int startIndexEmail = endindexWishList + 1;
		int endIndexEmail = label.lastIndexOf("|");

		int startIndexShare = endIndexEmail + 1;
		int endIndexShare = label.length();

		SpannableStringBuilder ssb = new SpannableStringBuilder(label);
		ssb.setSpan(addToWishListClickableSpan, startIndexWishList, endindexWishList, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(emailClickableSpan, startIndexEmail, endIndexEmail, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(addToShareClickableSpan, startIndexShare, endIndexShare, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The black color span covers the whole label and is added after the clickable spans.
		ssb.setSpan(new ForegroundColorSpan(res.getColor(R.color.app_font_color_black)), 0, label.length(),
				SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTvWishlistEmail.setText(ssb);
		// LinkMovementMethod is what delivers taps on ClickableSpans to their onClick.
		mTvWishlistEmail.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Each resume rechecks the intent, but a fetch happens only while mProduct is null.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setProductDetailPage();
	}

	/**
	 * Finds the product code from, in order, the product_code extra, an NFC tag extra, or a VIEW
	 * intent's data URI; the first present source wins, and variant picks work by rewriting that
	 * extra.
	 */
	private void setProductDetailPage() {
		// Detail sections asked for on a full load; the reload after an add-to-cart asks only for
		// PROMOTIONS.
		String[] options = {
				"BASIC",
				"CATEGORIES",
				"CLASSIFICATION",
				"DESCRIPTION",
				"GALLERY",
				"PRICE",
				"PROMOTIONS",
				"REVIEW",
				"STOCK",
				"VARIANT_FULL"
		};
		String productCode = null;

		// Check if product is passed from search
		Intent intent = getIntent();
		if (intent.hasExtra("product_code")) {
			productCode = intent.getStringExtra("product_code");
		}
		// Check if product is pass from NDEF messages
		else if (intent.hasExtra(NfcAdapter.EXTRA_TAG)) {
			// Only the first record of the tag's cached message is read.
			Tag tag = getIntent().getExtras().getParcelable(NfcAdapter.EXTRA_TAG);
			Ndef ndef = Ndef.get(tag);
			NdefMessage message = ndef.getCachedNdefMessage();

			NdefRecord record = message.getRecords()[0];
			// In a well-known-type URI record the first payload byte is the URI prefix code, so
			// the remaining bytes are decoded as the URI text and RegexUtil pulls the code from
			// it.
			if (record.getTnf() == 1 && Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
				productCode = RegexUtil.getProductCode(new String(record.getPayload(), 1, record.getPayload().length - 1));
			}
		}
		// Check if product is up for viewing for that specific code
		else if (StringUtils.equals(intent.getAction(), Intent.ACTION_VIEW)) {
			productCode = RegexUtil.getProductCode(intent.getDataString());
		}

		// NFC sharing is set up only when a code was found.
		if (StringUtils.isNotEmpty(productCode)) {
			enableAndroidBeam(productCode);
		}

		// A non-null product means the page is already filled; variant picks set it to null to
		// force this fetch.
		if (mProduct == null) {
			populateProduct(productCode, options);
		}
		invalidateOptionsMenu();

	}

	/**
	 * Non-style options get " - <level> <status>" appended, where the level is "0" when missing
	 * and the status is the lowercased out-of-stock label for a level of 0 or less, else the
	 * lowercased in-stock label; style options keep their bare value.
	 */
	private String getVariantOption(ProductOptionItem option) {
		String result = option.getValue();
		if (!option.getQualifier().equals("style")) {
			String stockLevelStatusCode = getString(R.string.stock_details_in_stock).toLowerCase();
			if (option.getStockLevel() != null && option.getStockLevel() <= 0) {
				stockLevelStatusCode = getString(R.string.stock_details_out_of_stock).toLowerCase();
			}
			String stockLevel = "0";
			if (option.getStockLevel() != null) {
				stockLevel = option.getStockLevel().toString();
			}
			result += " - " + stockLevel + " " + stockLevelStatusCode;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuUtil.onCreateProductDetailsOptionsMenu(menu, this);

		// The share item's action provider is kept through setShareActionProvider.
		MenuItem item = menu.findItem(R.id.share);
		setShareActionProvider((ShareActionProvider) item.getActionProvider());

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The base activity gets the first chance; search and share are handled here only when it
		// declined.
		boolean handled = super.onOptionsItemSelected(item);
		if (!handled) {
			switch (item.getItemId()) {
			case R.id.search_product:
				Intent intent = new Intent(this, ProductSearchActivity.class);
				startActivity(intent);
				handled = true;
				break;

			case R.id.share: {
				try {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// The shared text is the product name, a dash and the share URL with the
					// product code URL-encoded.
					String shareInfo = mProduct.getName() + " - " + getString(R.string.share_url, URLEncoder.encode(mProduct.getCode(), "UTF-8"));
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareInfo);
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, getString(R.string.share_dialog_title)));
				} catch (UnsupportedEncodingException e) {
					LoggingUtils.e(LOG_TAG, "Error trying to encode product code to UTF-8. " + e.getLocalizedMessage(), Hybris.getAppContext());
				}
				handled = true;
				break;
			}
			default:
				break;
			}
		}
		return handled;
	}

	/**
	 * Fills every section from mProduct and needs it non-null; also rebuilds the tabs, reads
	 * mProductInfo for related products and ends with the stock line.
	 */
	public void updateUI() {

		Log.d(LOG_TAG, "update UI");

		// galleryImageCode must be set before getColorImages, which copies it into each swatch.
		if (StringUtils.isEmpty(mProduct.getVariantType())) {
			galleryImageCode = mProduct.getBaseProduct();
		} else {
			galleryImageCode = mProduct.getCode();
		}

		TextView textViewName = (TextView) findViewById(R.id.text_product_name);
		textViewName.setText(mProduct.getName());

		getColorImages();
		
		// Only the "zoom" entries feed the gallery; with no URLs the tappable placeholder is shown
		// instead.
		mAdpaterUrlList.clear();
		if (mProduct.getGalleryImageURLs() != null) {

			List<Hashtable<String, String>> urls = mProduct.getGalleryImageURLs();

			for (Hashtable<String, String> hashtable : urls) {
				mAdpaterUrlList.add(hashtable.get("zoom"));
			}

		}
		if (mAdpaterUrlList.size() > 0) {
			mNoImage.setVisibility(View.GONE);
			mGalleryView.setVisibility(View.VISIBLE);
			mGalleryAdapter = new GalleryAdapter(this, mAdpaterUrlList);
			mGalleryView.setAdapter(mGalleryAdapter);
		} else {
			mNoImage.setVisibility(View.VISIBLE);
			mGalleryView.setVisibility(View.GONE);

		}
		
		TextView reviewTextView = (TextView) findViewById(R.id.textViewReviews);
		reviewTextView.setText(getResources().getString(R.string.show_reviews, mProduct.getReviews().size()));
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBarRating);
		// The rating bar is left as it is when the product has no average.
		if (mProduct.getAverageRating() != null) {
			ratingBar.setRating(mProduct.getAverageRating().floatValue());
		}

		LinearLayout layoutPotentialPromotions = (LinearLayout) findViewById(R.id.potentialPromotions);
		TextView tvPromotion = (TextView) findViewById(R.id.textViewPromotion);
		if (mProduct.getPotentialPromotions().size() == 0) {
			layoutPotentialPromotions.setVisibility(View.GONE);
		} else {
			
			if (mProduct.getPotentialPromotions() == null || mProduct.getPotentialPromotions().isEmpty()) {
			} else {
				// One bullet line per promotion description.
				String promotions = "";
				for (ProductPromotion promotion : mProduct.getPotentialPromotions()) {
					promotions = promotions + " \u2022 " + promotion.getDescription() + "\n";
				}
				tvPromotion.setText(promotions);
			}
		}

		TextView tvPrice = (TextView) findViewById(R.id.textViewPrice);
		TextView txt_discouted_price = (TextView) findViewById(R.id.txt_price_discount);
		TextView txt_percentage_discount = (TextView) findViewById(R.id.txt_percentage_discount);
		percantageFormatter = getResources().getString(R.string.formatter_perc_off);

		// A discount below 1 shows only the plain price; otherwise the list price is struck
		// through beside the discounted price and the formatted percentage, so a discount of 20
		// fills the percent formatter with "20".
		if (mProduct.getPercentageDiscount() < 1) {
			tvPrice.setVisibility(View.GONE);
			txt_percentage_discount.setVisibility(View.GONE);
			txt_discouted_price.setText(mProduct.getPrice() == null ? "" : mProduct.getPrice().getFormattedValue());
		} else {
			tvPrice.setVisibility(View.VISIBLE);
			txt_percentage_discount.setVisibility(View.VISIBLE);
			txt_discouted_price.setVisibility(View.VISIBLE);
			tvPrice.setText(mProduct.getPrice() == null ? "" : mProduct.getPrice().getFormattedValue());
			tvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			txt_discouted_price.setText(mProduct.getDiscountedPrice() == null ? "" :
					mProduct.getDiscountedPrice().getFormattedValue());
			txt_percentage_discount.setText(String.format(percantageFormatter,
					String.valueOf(mProduct.getPercentageDiscount())));
		}

		TextView descriptionTextView = (TextView) findViewById(R.id.txt_product_description);
		if (!TextUtils.isEmpty(mProduct.getDescription())) {
			descriptionTextView.setText(mProduct.getDescription());
		} else {
			descriptionTextView.setVisibility(View.GONE);
		}

		// The tabs are rebuilt on every update, so they always reflect the product just parsed.
		setProductDetailTabLayout();
		updateReferenceProductList();
		setStockLevelText();

	}

	/**
	 * Size-tab position of the current variant's size, or -1 when none; reset before each parse,
	 * set by getSizeArray and shifted by removeNASize.
	 */
	int mSelectedIndex = -1;

	/**
	 * A size pick puts the variant's code from sizeList into the intent, drops the product and
	 * reloads through setProductDetailPage, with the size tab shown afterwards.
	 */
	private void updateDetailsbySize(int position) {
		VariantSizeCode v = sizeList.get(position);
		getIntent().putExtra("product_code", v.getVariantCode());

		mProduct = null;
		mSelectedTabIndex = PRODUCT_SIZE;
		mTvWishlistEmail.setVisibility(View.VISIBLE);
		setProductDetailPage();

	}

	/**
	 * A color pick takes the same reload path, with the color tab shown afterwards.
	 */
	private void updateProductDetailByColor(String code, String productCode) {
		getIntent().putExtra("product_code", productCode);
		mSelectedTabIndex = PRODUCT_COLOR;
		mProduct = null;
		setProductDetailPage();
	}

	/**
	 * Rebuilds sizeList and returns its size labels in the same order. With variant options on the
	 * product, every "size" qualifier is taken and mSelectedIndex is left as it is; otherwise each
	 * base option's selected item names the current size, and the matching entry among that
	 * option's items sets mSelectedIndex.
	 */
	public String[] getSizeArray() {
		sizeList.clear();

		String mSelectedSize = "";

		if (mProduct.getVariantOptions() != null) {

			if (mSelectedSize.isEmpty()) {
				mTvWishlistEmail.setVisibility(View.GONE);
			}

			for (ProductOptionItem optionItem : mProduct.getVariantOptions()) {
				for (int i = 0; i < optionItem.getVariantOptionQualifiers().size(); i++) {
					if (optionItem.getVariantOptionQualifiers().get(i).getQualifier().equals("size")) {
						mSelectedSize = optionItem.getVariantOptionQualifiers().get(i).getValue();
						VariantSizeCode sizeCode = new VariantSizeCode();
						sizeCode.setVariantCode(optionItem.getCode());
						sizeCode.setVariantSize(optionItem.getVariantOptionQualifiers().get(i).getValue());
						sizeList.add(sizeCode);
					}
				}
			}
		}

		else if (mProduct.getBaseOptions() != null && !mProduct.getBaseOptions().isEmpty()) {
			// index counts only size entries, so it equals the entry's position in sizeList; if
			// several items share the selected size, the last one wins.
			int index = -1;
			for (ProductOption options : mProduct.getBaseOptions()) {
				// The selected item's qualifiers give the current size before the option's items
				// are scanned.
				for (ProductOptionVariant optionVariant : options.getSelected().getVariantOptionQualifiers()) {
					if (optionVariant.getQualifier().equals("size")) {
						mSelectedSize = optionVariant.getValue();
					}

				}
				if (options.getOptions() != null && !options.getOptions().isEmpty()) {
					for (ProductOptionItem optionItem : options.getOptions()) {

						if (optionItem.getVariantOptionQualifiers() != null) {
							for (ProductOptionVariant optionVariant : optionItem.getVariantOptionQualifiers()) {
								if (optionVariant.getQualifier().equals("size")) {
									index++;
									/**
									 * Size code
									 */

									VariantSizeCode sizeCode = new VariantSizeCode();
									sizeCode.setVariantCode(optionItem.getCode());
									sizeCode.setVariantSize(optionVariant.getValue());

									if (mSelectedSize.equals(optionVariant.getValue())) {
										mSelectedIndex = index;
									}

									sizeList.add(sizeCode);

								}

							}
						}

					}
				}
			}

		}

		// Labels come from sizeList, so position n here names sizeList entry n.
		String[] sizeArray = new String[sizeList.size()];
		for (int i = 0; i < sizeList.size(); i++) {
			VariantSizeCode vSC = sizeList.get(i);
			sizeArray[i] = vSC.getVariantSize();
		}
		return sizeArray;

	}

	/**
	 * Returns the selected options plus a "Select <name>" placeholder for each qualifier with none
	 * selected, sorted by name; the first placeholder's text also goes to the stock line.
	 * Placeholders are keyed by qualifier, so a later option of the same qualifier overwrites an
	 * earlier one, and HashMap order decides which placeholder text is shown.
	 */
	private List<ProductOptionItem> getSelectedOptions() {
		List<ProductOptionItem> result = new ArrayList<ProductOptionItem>();
		Map<String, ProductOptionItem> select = new HashMap<String, ProductOptionItem>();
		for (ProductOptionItem option : mProduct.getAllOptions()) {

			if (option.getVariantOptionQualifiers() != null && !option.getVariantOptionQualifiers().isEmpty()) {
				ProductOptionItem o = new ProductOptionItem();
				o.setName(option.getName());
				o.setQualifier(option.getQualifier());
				if (StringUtils.isNotBlank(o.getName())) {
					o.setValue(getString(R.string.variants_select) + " " + o.getName());
				}
				o.setSelectedOption(true);
				select.put(o.getQualifier(), o);
				if (option.isSelectedOption()) {
					result.add(option);
				}
			}
		}
		for (ProductOptionItem option : result) {
			select.remove(option.getQualifier());
		}

		if (select.values().size() > 0) {
			mTvStockLevel.setText(((ProductOptionItem) select.values().toArray()[0]).getValue());
		}
		result.addAll(select.values());
		Collections.sort(result, new Comparator<ProductOptionItem>() {
			@Override
			public int compare(ProductOptionItem lhs, ProductOptionItem rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		return result;
	}

	/**
	 * Pushes this product over NFC only when NFCUtil reports NFC usable.
	 */
	private void enableAndroidBeam(String productCode) {
		if (NFCUtil.canNFC(this)) {
			NdefMessage msg = getNDEF(productCode);
			NfcAdapter.getDefaultAdapter(this).setNdefPushMessage(msg, this);
		}
	}

	/**
	 * Shows the loading dialog, which the reply handling hides; the reply comes to onReceiveResult
	 * as METHOD_GET_PRODUCT_WITH_CODE.
	 */
	private void populateProduct(String productCode, String[] options) {
		showLoadingDialog(true);
		QuerySingleProduct query = new QuerySingleProduct();
		query.setProductCode(productCode);
		query.setOptions(options);
		RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_PRODUCT_WITH_CODE, query, this, true, false);
	}

	/**
	 * Two records: the product URI for the receiver to parse, and an application record naming
	 * this package so the receiving device opens this app; returns null if encoding fails.
	 */
	private NdefMessage getNDEF(String productCode) {
		NdefMessage msg = null;
		try {
			NdefRecord uriRecord = NdefRecord.createUri(getString(R.string.nfc_url, URLEncoder.encode(productCode, "UTF-8")));
			NdefRecord appRecord = NdefRecord.createApplicationRecord(getPackageName());
			msg = new NdefMessage(new NdefRecord[] {uriRecord, appRecord});
		} catch (UnsupportedEncodingException e) {
			LoggingUtils.e(LOG_TAG, "Error trying to encode product code to UTF-8. " + e.getLocalizedMessage(), Hybris.getAppContext());
		}
		return msg;
	}

	/**
	 * Routes every REST reply by method. Code 1 with data is handled per method, code 1 without
	 * data shows the error header; code 0 clears isBuyNow, hides loading and toasts a
	 * method-specific message; code 2 does the same but toasts the reply data, except that a
	 * failed first product load shows it as the page header.
	 */
	@Override
	public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
		if (restLoaderResponse.getCode() == 1) {
			String jsonResult = restLoaderResponse.getData();
			if (jsonResult != null) {
				switch (webserviceEnumMethod) {
				case REQUEST_CHECK_CART_FOR_PRODUCT:
					try {
						JSONObject jsonObject = new JSONObject(jsonResult);
						if (jsonObject.has("productInCart")) {
							if (jsonObject.getBoolean("productInCart")) {
								showLoadingDialog(false);
								// Already in the cart: the loading dialog is hidden and the
								// confirmation dialog is shown through userConsentRunnable.
								mUserConsentHandler.post(userConsentRunnable);
							} else {
								// Not in the cart: the product is added straight away, and the
								// loading dialog stays up until the add reply.
								makeCallToAddProductToCart();
							}
						}
					} catch (JSONException e) {
						showLoadingDialog(false);
						ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_serverissue_addproduct);
					}
					break;

				case METHOD_ADD_PRODUCT_TO_CART:
					ProductStockLevelStatus productStockLevelStatus = null;
					String responseMsg = null;
					boolean repopulateProduct = false;
					productStockLevelStatus = JsonUtils.fromJson(jsonResult, ProductStockLevelStatus.class);
					// Success, low-stock and max-quantity replies all reload the product, and the
					// loading dialog stays up through that reload.
					if (StringUtils.equals(productStockLevelStatus.getStatusCode(), "success")) {
						responseMsg = getString(R.string.productDetails_addedtoCart);
						repopulateProduct = true;
					} else if (StringUtils.equals(productStockLevelStatus.getStatusCode(), "lowStock")) {
						responseMsg = getString(R.string.productDetails_lowstockadded);
						repopulateProduct = true;
					} else if (StringUtils.endsWithIgnoreCase(productStockLevelStatus.getStatusCode(), "maxOrderQuantityExceeded")) {
						responseMsg = getString(R.string.productDetails_maxquantityexceeded);
						repopulateProduct = true;
					} else {
						showLoadingDialog(false);
						responseMsg = getString(R.string.productDetails_couldNotAddToCart);
						// "serviceableNoStock" also ends with "noStock" when case is ignored, so
						// the serviceable checks must come before the noStock check.
						if (StringUtils.endsWithIgnoreCase(productStockLevelStatus.getStatusCode(), "serviceableLowStock")) {
							responseMsg = String.format(getString(R.string.productDetails_serviceable_lowstock), productStockLevelStatus.getQuantity());
						} else if (StringUtils.endsWithIgnoreCase(productStockLevelStatus.getStatusCode(), "serviceableNoStock")) {
							responseMsg = getString(R.string.productDetails_serviceable_nostock);
						} else if (StringUtils.endsWithIgnoreCase(productStockLevelStatus.getStatusCode(), "noStock")) {
							responseMsg = getString(R.string.error_insufficient_stock);
						} else {
							// Unknown codes are appended to the generic message in parentheses.
							responseMsg = responseMsg + " (" + productStockLevelStatus.getStatusCode() + ")";
						}
					}
					ToastUtils.showToast(this.getApplicationContext(), responseMsg);
					if (repopulateProduct) {
						isDisplayFiredMessages = true;
						String[] options =
						{
								"PROMOTIONS"
						};

						updateCartStatus();
						// Only PROMOTIONS is asked for; updateProductDetailPage merges it into the
						// existing mProduct with addDetails and opens the cart if this was a
						// buy-now.
						populateProduct(mProduct.getCode(), options);
					} else if (isBuyNow) {
						launchCartList();
					}
					// The next tab rebuild starts on the size tab.
					mSelectedTabIndex = PRODUCT_SIZE;

					break;

				case METHOD_GET_CART_STATUS:
					CartStatus cartStatus = JsonUtils.fromJson(jsonResult, CartStatus.class);
					if (cartStatus != null) {
						// The menu's cart count and its animation are updated, then the menu is
						// rebuilt below.
						MenuUtil.setCartUnitsCount(cartStatus.getCartUnitCount());
						MenuUtil.enableCartViewAnimation();

					} else {
						MenuUtil.setCartUnitsCount(0);
						ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_cart_status);

					}
					invalidateOptionsMenu();
					break;

				case METHOD_ADD_TO_WISHLIST:
					ServerResponse wishListResponse = JsonUtils.fromJson(jsonResult, ServerResponse.class);
					// The status is compared as the text "true", ignoring case.
					if (wishListResponse.getStatus().equalsIgnoreCase("true")) {
						ToastUtils.showToast(this.getApplicationContext(), R.string.success_wish_list);
					} else {
						ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_wish_list);
					}
					break;

				case METHOD_EMAIL_FRIEND:
					ServerResponse emailFriendResponse = JsonUtils.fromJson(jsonResult, ServerResponse.class);
					if (emailFriendResponse.getStatus().equalsIgnoreCase("true")) {
						ToastUtils.showToast(this.getApplicationContext(), R.string.successmsg_emailfriend);
					} else {
						ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_emailfriend);
					}
					break;
				case METHOD_GET_PRODUCT_WITH_CODE:
					updateProductDetailPage(jsonResult);
					break;

				case REQUEST_PRODUCT_SERVICEABLE_AT_PDP:
					showLoadingDialog(false);
					ServiceabilityResponse serviceabilityResponse = JsonUtils.fromJson(jsonResult, ServiceabilityResponse.class);
					updateServiceableStatusMessage(serviceabilityResponse);
					break;
				default:
                    break;
				}
			} else {
				displayHeaderMessage(getString(R.string.error));
			}
		} else if (restLoaderResponse.getCode() == 0) {
			isBuyNow = false;
			showLoadingDialog(false);
			switch (webserviceEnumMethod) {
			case REQUEST_CHECK_CART_FOR_PRODUCT:
			case METHOD_ADD_PRODUCT_TO_CART:
				ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_serverissue_addproduct);
				break;

			case METHOD_ADD_TO_WISHLIST:
				ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_serverissue_wish_list);
				break;

			case METHOD_EMAIL_FRIEND:
				ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_serverissue_emailfriend);
				break;

			case METHOD_GET_PRODUCT_WITH_CODE:
				// A failed first load replaces the page with the message; a failed reload only
				// toasts.
				if (mProduct == null) {
					displayHeaderMessage(restLoaderResponse.getData());
				} else {
					ToastUtils.showToast(this.getApplicationContext(), R.string.errormsg_serverissue_getproduct);
				}
				break;

			case REQUEST_PRODUCT_SERVICEABLE_AT_PDP:
				ToastUtils.showToast(this.getApplicationContext(), R.string.label_service_availability_exception);
				break;
				default:
	                break;
			}
		} else if (restLoaderResponse.getCode() == 2) {
			showLoadingDialog(false);
			isBuyNow = false;
			switch (webserviceEnumMethod) {
			case METHOD_GET_PRODUCT_WITH_CODE:
				if (mProduct == null) {
					displayHeaderMessage(restLoaderResponse.getData());
					// Returns early so the same text is not toasted as well.
					return;
				}
				break;
			default:
				break;
			}
			ToastUtils.showToast(this.getApplicationContext(), restLoaderResponse.getData());
		}
	}

	/**
	 * Parses the reply and populates the product, then adopts it when mProduct is null (first load
	 * or a variant pick) or merges it into mProduct (a partial reload), and redraws; a pending
	 * buy-now opens the cart after the redraw.
	 */
	private void updateProductDetailPage(String jsonResult) {
		// Cleared so getSizeArray recomputes the selection for this product.
		mSelectedIndex = -1;
		mTvErrorStatus.setVisibility(View.GONE);
		mScrollViewDetailsContainer.setVisibility(View.VISIBLE);
		showLoadingDialog(false);
		mProductInfo = JsonUtils.fromJson(jsonResult, ProductInfo.class);
		if (mProductInfo != null) {
			Product product = mProductInfo.getProductData();

			if (product != null) {
				product.populate();
			}

			if (mProduct == null) {
				mProduct = product;
			} else {
				mProduct.addDetails(product);
			}

			if (mProduct != null) {
				updateUI();
			}

			if (isBuyNow) {
				launchCartList();
			}
		} else {
			ToastUtils.showToast(Hybris.getAppContext(), getString(R.string.error));
		}
	}

	/**
	 * The message replaces the whole details view.
	 */
	private void displayHeaderMessage(String message) {
		mScrollViewDetailsContainer.setVisibility(View.GONE);
		mTvErrorStatus.setVisibility(View.VISIBLE);
		mTvErrorStatus.setText(message);
	}

	/**
	 * Handler that userConsentRunnable is posted to from the cart-check reply.
	 */
	private Handler mUserConsentHandler = new Handler();
	private Runnable userConsentRunnable = new Runnable() {

		@Override
		public void run() {
			takeUserConsentForAddingProduct();
		}
	};

	/**
	 * The dialog title reads buy now or add to cart per isBuyNow; confirming adds the product
	 * anyway.
	 */
	private void takeUserConsentForAddingProduct() {
		ConfirmationFragment exitDialog = ConfirmationFragment.newInstance(this, isBuyNow ? R.string.buy_now : R.string.add_to_cart,
				R.string.massage_already_added_in_cart, new ConfirmationFragment.FragmentActionCallbackListener() {
			@Override
			public void onClickPositiveButton() {
				showLoadingDialog(true);
				makeCallToAddProductToCart();
			}

			@Override
			public void onClickNegativeButton() {
				// Not bought now, so a later product load stays on this page.
				isBuyNow = false;
			}

		});
		exitDialog.show(getFragmentManager(), "exit_confirmation_fragment");
	}

	public ShareActionProvider getShareActionProvider() {
		return mShareActionProvider;
	}

	public void setShareActionProvider(ShareActionProvider mShareActionProvider) {
		this.mShareActionProvider = mShareActionProvider;
	}

	/**
	 * Opens the zoom screen with every "zoom" URL of the product and the tapped position, which
	 * follows the same order as mAdpaterUrlList.
	 */
	private void viewImage(int position) {
		ArrayList<String> UrlList = new ArrayList<String>();
		Intent viewImage = new Intent(this, ImageZoomActivity.class);
		Hashtable<String, String> hashtable = mProduct.getGalleryImageURLs().get(position);

		List<Hashtable<String, String>> urlsend = mProduct.getGalleryImageURLs();
		for (Hashtable<String, String> urlTable : urlsend) {
			UrlList.add(urlTable.get("zoom"));
		}

		viewImage.putExtra("pos", position);
		viewImage.putStringArrayListExtra("urlArray", UrlList);

		startActivity(viewImage);

	}

	/**
	 * This activity is the dialog's listener, so its buttons come back as onClickWriteReview and
	 * onClickSubmitReview.
	 */
	public void showReviews(View view) {
		ReviewDialogFragment fragment = ReviewDialogFragment.newInstance(mProduct, this);
		fragment.setOnClickReviewDialogListener(this);
		fragment.show(getFragmentManager(), "review_fragment");
	}

	private void showWriteReivewDialog() {
		WriteReviewFragment fragment = WriteReviewFragment.newInstance(mProduct, this);
		fragment.setOnClickReviewDialogListener(this);
		fragment.show(getFragmentManager(), "review_fragment");
	}

	/**
	 * Same purchasable and not-out-of-stock check as addToCart, then marks buy-now so the add flow
	 * ends on the cart screen.
	 */
	public void buyNow(View view) {
		if (mProduct.getPurchasable() && !mProduct.getStock().getStockLevelStatus().getCodeLowerCase().equals(getString(R.string.stock_status_outofstock))) {
			view.setActivated(true);
			isBuyNow = true;
			addToCart(view);
		} else {
			ToastUtils.showToast(this, getString(R.string.item_not_selected));
		}

	}

	private void launchCartList() {
		// Cleared first so a later product reload does not open the cart again.
		isBuyNow = false;
		Intent intent = new Intent(this, CartList.class);
		startActivity(intent);
	}

	/**
	 * A product that is not purchasable or is out of stock gets a toast instead of a request.
	 */
	public void addToCart(View view) {
		if (mProduct.getPurchasable() && !mProduct.getStock().getStockLevelStatus().getCodeLowerCase().equals(getString(R.string.stock_status_outofstock))) {
			checkProductInUserCart();
		} else {
			ToastUtils.showToast(this, getString(R.string.item_not_selected));
		}
	}

	/**
	 * First step of adding: asks the server whether the product is already in the cart, and the
	 * reply chooses between confirming and adding.
	 */
	private void checkProductInUserCart() {
		showLoadingDialog(true);
		QueryBundle queryBundle = new QueryBundle();
		Bundle bundle = new Bundle();
		bundle.putString("productCode", mProduct.getCode());
		queryBundle.setBundle(bundle);
		RESTLoader.execute(this, WebserviceMethodEnums.REQUEST_CHECK_CART_FOR_PRODUCT, queryBundle, this, true, false);
	}

	/**
	 * Sends mProduct's code with the current quantityToAddToCart.
	 */
	private void makeCallToAddProductToCart() {
		QueryCart queryCart = new QueryCart();
		queryCart.setProductCode(mProduct.getCode());
		queryCart.setQuantity(quantityToAddToCart);
		RESTLoader.execute(this, WebserviceMethodEnums.METHOD_ADD_PRODUCT_TO_CART, queryCart, this, true, false);
	}

	public void showDescription(View view) {
		DialogFragment fragment = TextDialogFragment.newInstance(getString(R.string.generic_title_description), mProduct.getDescription(), this);
		fragment.show(getFragmentManager(), "text_fragment");
	}

	public void showMoreInformation(View view) {
		DialogFragment fragment = ClassificationListFragment.newInstance(getString(R.string.more_information_label), mProduct, this);
		fragment.show(getFragmentManager(), "classification_fragment");
	}

	/**
	 * Missing shipping details give an empty dialog body.
	 */
	public void showDeliveryInformation(View view) {
		String s = mProduct.getShippingDetails() == null ? "" : mProduct.getShippingDetails();
		DialogFragment fragment = TextDialogFragment.newInstance(getString(R.string.delivery_information_label), s, this);
		fragment.show(getFragmentManager(), "text_fragment");
	}

	@Override
	public void onClickShowReview() {
		showReviews(null);
	}

	@Override
	public void onClickWriteReview() {
		showWriteReivewDialog();
	}

	/**
	 * The rating is sent as text, so 4.5f becomes "4.5".
	 */
	@Override
	public void onClickSubmitReview(String title, String userName, float productRating, String Description) {
		Bundle bundle = new Bundle();
		bundle.putString("headline", title);
		bundle.putString("comment", Description);
		bundle.putString("rating", String.valueOf(productRating));
		bundle.putString("alias", userName);
		QueryBundle query = new QueryBundle();
		query.setBundle(bundle);
		query.setProductCode(mProduct.getCode());
		RESTLoader.execute(this, WebserviceMethodEnums.METHOD_SUBMIT_PRODUCT_REVIEW, query, this, true, true);
	}

	/**
	 * For a purchasable product, sets the stock text and color from the status, low stock reading
	 * "only N item left"; other statuses leave the previous text. A non-purchasable product with
	 * no size selected gets an empty line.
	 */
	private void setStockLevelText() {
		if (mProduct != null) {
			if (mProduct.getPurchasable()) {
				ProductStock productStock = mProduct.getStock();
				if (productStock != null) {
					if (productStock.getStockLevelStatus().getCodeLowerCase().equalsIgnoreCase(res.getString(R.string.stock_status_instock))) {
						mTvStockLevel.setText(res.getString(R.string.stock_details_in_stock));
						mTvStockLevel.setTextColor(res.getColor(R.color.text_stock_available));

					} else if (productStock.getStockLevelStatus().getCodeLowerCase().equalsIgnoreCase(res.getString(R.string.stock_status_outofstock))) {
						mTvStockLevel.setText(res.getString(R.string.stock_details_out_of_stock));
						mTvStockLevel.setTextColor(res.getColor(R.color.text_stock_alert));
					} else if (productStock.getStockLevelStatus().getCodeLowerCase().equalsIgnoreCase(res.getString(R.string.stock_status_lowstock))) {
						int stockValue = productStock.getStockLevel();
						mTvStockLevel.setText("only " + stockValue + " item left");
						mTvStockLevel.setTextColor(res.getColor(R.color.text_stock_alert));

					}
				}
			} else {
				if (mSelectedIndex == -1) {
					mTvStockLevel.setText("");
					mTvStockLevel.setTextColor(res.getColor(R.color.text_stock_alert));
				}
			}
		}
	}

	/**
	 * Share URL with the encoded code, falling back to the product name if encoding fails.
	 */
	private String getProductLink() {
		try {
			return getString(R.string.share_url, URLEncoder.encode(mProduct.getCode(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			LoggingUtils.e(LOG_TAG, "Error trying to encode product code to UTF-8. " + e.getLocalizedMessage(), Hybris.getAppContext());
		}
		return mProduct.getName();
	}

	private void updateCartStatus() {
		// The cart status call takes no query; its reply updates the menu's cart count.
		RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_CART_STATUS, null, this, true, false);
	}

	/**
	 * Method is called on click of check service ability button of product
	 * details page
	 * 
	 * @param view
	 */
	public void onClickCheckServiceAbility(View view) {
		// The watcher caps input at six characters, so only exactly six reaches the request;
		// "5600" gets the invalid pin toast.
		if (mEdPinCode.getText().length() < 6) {
			Toast.makeText(ProductDetailActivity.this, getString(R.string.inavlid_pin_code), Toast.LENGTH_LONG).show();
		} else {
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			QueryBundle query = new QueryBundle();
			query.setPinCode(mEdPinCode.getText().toString().trim());
			showLoadingDialog(true);
			RESTLoader.execute(ProductDetailActivity.this, WebserviceMethodEnums.REQUEST_PRODUCT_SERVICEABLE_AT_PDP, query, this, true, false);
		}
	}

	/**
	 * The pin input and the check result are shown one at a time.
	 */
	private void displayPinCodeContainerView(boolean isDisplayPinCodeView) {
		int pinCodeVisibility = isDisplayPinCodeView ? View.VISIBLE : View.GONE;
		int serviceableStatusVisibility = isDisplayPinCodeView ? View.GONE : View.VISIBLE;
		mContainerPinCode.setVisibility(pinCodeVisibility);
		mContainerServiceableStatus.setVisibility(serviceableStatusVisibility);

	}

	/**
	 * A null response resets to the input view with an unknown COD state; a response shows the
	 * checked pin, its serviceability and COD availability.
	 */
	private void updateServiceableStatusMessage(ServiceabilityResponse serviceabilityResponse) {
		if (serviceabilityResponse == null) {
			displayPinCodeContainerView(true);

			mTvCodStatus.setTextColor(textColorNeutral);
			mTvCodStatus.setText(R.string.label_cod_unknown);
			mTvCodStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_serviceable_unknown, 0, 0, 0);

		} else {
			displayPinCodeContainerView(false);
			mTvPinCode.setText(String.format(getString(R.string.label_pincode), serviceabilityResponse.getPinCode()));
			mEdPinCode.setText("");// reseting entered pin code on success full
									// retrieve of serviceability response

			if (serviceabilityResponse.isServiceable()) {
				mTvServiceableStatus.setTextColor(textColorPositive);
				mTvServiceableStatus.setText(R.string.label_product_serviceable);
				mTvServiceableStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_serviceable, 0, 0, 0);
			} else {
				mTvServiceableStatus.setTextColor(textColorNegative);
				mTvServiceableStatus.setText(R.string.label_product_not_serviceable);
				mTvServiceableStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_non_serviceable, 0, 0, 0);
			}

			if (serviceabilityResponse.isCodAvailable()) {
				mTvCodStatus.setTextColor(textColorPositive);
				mTvCodStatus.setText(R.string.label_cod_available);
				mTvCodStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_serviceable, 0, 0, 0);
			} else {
				mTvCodStatus.setTextColor(textColorNegative);
				mTvCodStatus.setText(R.string.label_cod_not_available);
				mTvCodStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_non_serviceable, 0, 0, 0);
			}
		}
	}


	/**
	 * References come from mProductInfo, the last parsed reply, so a reload without references
	 * hides both the list and its title.
	 */
	public void updateReferenceProductList() {
		ArrayList<ProductReferences> list = mProductInfo.getProductReferences();

		if (list != null && list.size() > 0) {
			mReferenceProductList.setVisibility(View.VISIBLE);
			findViewById(R.id.reference_product_title).setVisibility(View.VISIBLE);
			mReferenceAdaptor = new ReferenceProductAdaptor(this, list);
			mReferenceAdaptor.setOnItemClickListener(onItemClickListener);
			mReferenceProductList.setAdapter(mReferenceAdaptor);
		} else {
			mReferenceProductList.setVisibility(View.GONE);
			findViewById(R.id.reference_product_title).setVisibility(View.GONE);
		}

	}

	ReferenceProductAdaptor.OnItemClickListener onItemClickListener = new ReferenceProductAdaptor.OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			setActionForProductItemClicked(position);
		}
	};

	/**
	 * Opens this same activity for the referenced product by putting its code in the product_code
	 * extra.
	 */
	private void setActionForProductItemClicked(int position) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		ProductReferences productReferences = (ProductReferences) mReferenceAdaptor.getItem(position);
		intent.putExtra("product_code", productReferences.getTarget().getCode());
		this.startActivity(intent);

	}

	/**
	 * Shows the inline button row while its top is at or above the footer bar's top and hides the
	 * footer, else the reverse; INVISIBLE keeps each bar's space so the two positions stay
	 * comparable. An inline top of 1400 against a footer top of 1700 keeps the inline row.
	 */
	private void setPositionOfBuyCartButtonBar() {

		mFooterBtnLayoutHeight = getTopOfTheView(mBtnFooterLayout);
		int mBtnLayoutHeight = getTopOfTheView(mBtnLayout);

		Log.d(LOG_TAG, Integer.toString(mFooterBtnLayoutHeight) + ", " + mBtnLayoutHeight);

		if (mBtnLayoutHeight <= mFooterBtnLayoutHeight) {
			mBtnFooterLayout.setVisibility(View.INVISIBLE);
			mBtnLayout.setVisibility(View.VISIBLE);
		} else {
			mBtnFooterLayout.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Y coordinate of the layout's top-left corner on screen, in pixels.
	 */
	public int getTopOfTheView(LinearLayout mLayout) {
		int[] loc = new int[2];
		mLayout.getLocationOnScreen(loc);
		return loc[1];
	}

	/**
	 * Places the buy bar again on every scroll change of the details scroll view.
	 */
	final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
		private int topOfTheView;

		@Override
		public void onScrollChanged() {
			setPositionOfBuyCartButtonBar();

		}
	};

}
