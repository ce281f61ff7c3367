/*
 * Copies home-screen banner lists, product lists and the category tree between model objects and
 * the tables created by DBHelper, through one lazily created instance. Each load method first
 * empties its table and then inserts one row per item, so a load replaces earlier content rather
 * than adding to it. Each read method walks a full-table cursor back into new model objects and
 * then closes the cursor. Category reading instead joins two tables and regroups the joined rows.
 * getDBManagerInstance returns null until createDBManagerInstance has run.
 */
package in.com.talvinor.android.mobile.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import in.com.talvinor.android.mobile.utility.Logger;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;
import in.com.talvinor.androidsdk.mobilesdk.model.Price;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.BannerList;
import in.com.talvinor.androidsdk.mobilesdk.model.homedata.banner.Banner;
import in.com.talvinor.androidsdk.mobilesdk.model.product.Product;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper mDBHelper;
	private static final String TAG = DBManager.class.getName();
	private static DBManager mDBManager;

	private final static Object lock = new Object();

	private DBManager(Context context) {
		mDBHelper = new DBHelper(context);
	}

	public static DBManager getDBManagerInstance() {
		return mDBManager;
	}

	/**
	 * Creates a new DatabaseManager instance if a current one does not already
	 * exist
	 * 
	 * @param context
	 *            - Context of current Activity
	 */
	public synchronized static void createDBManagerInstance(Context context) {
		if (null == mDBManager) {
			mDBManager = new DBManager(context);
		}
	}
	public boolean checkIfTableDataExists(String tableName) {
		Cursor cursor;
		boolean exists = false;
		try {
			cursor = mDBHelper.getAllValues(tableName, null);
			// moveToFirst is true only when the table has at least one row. Any exception, such as
			// querying a table that does not exist, is printed and reported as false.
			exists = cursor.moveToFirst();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return exists;
	}
	public void loadTableBannerType(String tableName,List<Banner> list)
	{
		Logger.logMessage(TAG, "Updating table - "+tableName+"with "+(list != null ? list.size() : 0)+" rows");
		// The table is emptied even for a null list, so loading null leaves it with no rows.
		mDBHelper.emptyTable(tableName);
		if(null != list)
		{
			int size = list.size();
			for(int counter=0; counter<size; counter++)
			{
				ContentValues cv = new ContentValues();
				Banner banner = list.get(counter);
				// Booleans are stored as the text "true" or "false". The read methods restore them
				// with Boolean.valueOf, which gives false for anything but "true" in any case,
				// including null.
				cv.put("is_pdp", String.valueOf(banner.isPdpPage()));
				cv.put("is_category", String.valueOf(banner.isCategoryPage()));
				cv.put("is_landing", String.valueOf(banner.isLandingPage()));
				cv.put("code", banner.getCode());
				cv.put("link", banner.getLink());
				cv.put("media", banner.getMediaUrl());	
				cv.put("name", banner.getName());
				mDBHelper.insertRows(cv, tableName);
			}
		}		
	}
	
	/**
	 * Writes exactly the same columns as loadTableBannerType. Only the reading side differs.
	 */
	public void loadTableOptionBannerType(String tableName,List<Banner> list)
	{
		Logger.logMessage(TAG, "Updating table - "+tableName+"with "+(list != null ? list.size() : 0)+" rows");
		mDBHelper.emptyTable(tableName);
		if(null != list)
		{
			int size = list.size();
			for(int counter=0; counter<size; counter++)
			{
				ContentValues cv = new ContentValues();
				Banner banner = list.get(counter);
				cv.put("is_pdp", String.valueOf(banner.isPdpPage()));
				cv.put("is_category", String.valueOf(banner.isCategoryPage()));
				cv.put("is_landing", String.valueOf(banner.isLandingPage()));
				cv.put("code", banner.getCode());
				cv.put("link", banner.getLink());
				cv.put("media", banner.getMediaUrl());	
				cv.put("name", banner.getName());
				mDBHelper.insertRows(cv, tableName);
			}
		}
		
	}
	
	public ArrayList<Banner> readTableBannerType(String tableName)
	{
		Cursor cursor = mDBHelper.getAllValues(tableName, null);
		if(null != cursor)
		{
			// On an empty table isAfterLast is already true, so the loop is skipped and an empty
			// list is returned, not null.
			cursor.moveToFirst();
			ArrayList<Banner> list = new ArrayList<Banner>();
			while(!cursor.isAfterLast())
			{
				Banner banner = new Banner();
				banner.setPdpPage(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_pdp"))));
				banner.setCategoryPage(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_category"))));
				banner.setIsLandingPage(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_landing"))));
				banner.setCode(cursor.getString(cursor.getColumnIndex("code")));
				banner.setLink(cursor.getString(cursor.getColumnIndex("link")));
				banner.setMediaUrl(cursor.getString(cursor.getColumnIndex("media")));
				banner.setName(cursor.getString(cursor.getColumnIndex("name")));
				list.add(banner);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		return null;
	}
	
	public ArrayList<BannerList> readTableOptionBannerType(String tableName)
	{
		Cursor cursor = mDBHelper.getAllValues(tableName, null);
		if(null != cursor)
		{
			cursor.moveToFirst();
			ArrayList<BannerList> list = new ArrayList<BannerList>();
			while(!cursor.isAfterLast())
			{
				Banner banner = new Banner();
				banner.setPdpPage(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_pdp"))));
				banner.setCategoryPage(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_category"))));
				banner.setIsLandingPage(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("is_landing"))));
				banner.setCode(cursor.getString(cursor.getColumnIndex("code")));
				banner.setLink(cursor.getString(cursor.getColumnIndex("link")));
				banner.setMediaUrl(cursor.getString(cursor.getColumnIndex("media")));
				banner.setName(cursor.getString(cursor.getColumnIndex("name")));
				// Each row becomes its own BannerList holding one Banner. Three stored rows
				// therefore give three lists of one media each, not one list of three.
				BannerList bannerList = new BannerList();
				bannerList.setMedias(new ArrayList<Banner>());
				list.add(bannerList);
				bannerList.getMedias().add(banner);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		return null;
	}
	
	public void loadTableProductCarouselType(String tableName,List<Product> list)
	{
		mDBHelper.emptyTable(tableName);
		if(null != list)
		{
			int size = list.size();
			for(int counter=0; counter<size; counter++)
			{
				ContentValues cv = new ContentValues();
				Product product = list.get(counter);
				cv.put("name", product.getName());
				cv.put("thumnail_url", product.getThumbnail());
				cv.put("productlisting_url", product.getProductListing());
				// A missing price or discounted price is stored as SQL null. A product with a null
				// name or code makes insert return -1, and the loop moves on to the next item.
				cv.put("price", product.getPrice() != null ? product.getPrice().getFormattedValue(): null);	
				cv.put("disc_price", product.getDiscountedPrice() != null ? product.getDiscountedPrice().getFormattedValue(): null);
				cv.put("per_off",product.getPercentageDiscount() != 0 ? product.getPercentageDiscount() : 0);
				cv.put("code", product.getCode());
				cv.put("baseProduct",product.getBaseProduct());
				mDBHelper.insertRows(cv, tableName);
			}
		}	
	}
	
	public ArrayList<Product> readTableProductCarouselType(String tableName)
	{
		Cursor cursor = mDBHelper.getAllValues(tableName, null);
		if(null != cursor)
		{
			cursor.moveToFirst();
			ArrayList<Product> list = new ArrayList<Product>();
			while(!cursor.isAfterLast())
			{
				Product product = new Product();
				product.setName(cursor.getString(cursor.getColumnIndex("name")));
				Price price = new Price();
				// price always receives a Price object, even when the stored text is null, whereas
				// discountedPrice is set only when disc_price holds text. getInt returns 0 for a
				// null per_off.
				price.setFormattedValue(cursor.getString(cursor.getColumnIndex("price")));
				product.setPrice(price);
				product.setPercentageDiscount(cursor.getInt(cursor.getColumnIndex("per_off")));
				String discPrice = cursor.getString(cursor.getColumnIndex("disc_price"));
				if(discPrice != null)
				{
					price = new Price();
					price.setFormattedValue(discPrice);
					product.setDiscountedPrice(price);
				}
				product.setCode(cursor.getString(cursor.getColumnIndex("code")));
				product.setBaseProduct(cursor.getString(cursor.getColumnIndex("baseProduct")));
				product.setThumbnail(cursor.getString(cursor.getColumnIndex("thumnail_url")));
				product.setProductListing(cursor.getString(cursor.getColumnIndex("productlisting_url")));
				list.add(product);
				cursor.moveToNext();
			}
			cursor.close();
			return list;
		}
		return null;
	}
	public void loadGlobalTableCategory(String tableName,List<Category> list)
	{
		// Both category tables are emptied before the size check, so an empty or null list clears
		// the whole tree.
		mDBHelper.emptyTable("category");
		mDBHelper.emptyTable("sub_category");
		if((list != null) && (list.size() != 0))
		{
		int size = list.size();
		ContentValues cv = new ContentValues();
		long pid;
		for(int counter=0; counter<size; counter++)
		{
			// cv is reused across rows, so clearing it keeps a category's title, code and media
			// out of the sub_category insert, where those columns do not exist.
			cv.clear();
			Category category = list.get(counter);
			cv.put("title", category.getTitle());
			cv.put("code", category.getCode());
			cv.put("media", category.getMediaURL());
			// pid equals the new category._id. If the insert failed, pid is -1 and the children
			// are still written with foreign_key -1.
			pid = mDBHelper.insertRows(cv, "category");
			if(category.getSubCategory() != null)
			{
				List<Category> categoryList = category.getSubCategory();
				for(Category categoryTemp:categoryList)
				{
					cv.clear();
					cv.put("title_sub", categoryTemp.getTitle());
					cv.put("code_sub", categoryTemp.getCode());
					cv.put("foreign_key", pid);
					mDBHelper.insertRows(cv, "sub_category");
				}
			}
		}
		}
	}
	public ArrayList<Category> readGlobalCategories()
	{
		Category category = null;
		ArrayList<Category> list;
		Cursor cursor;
		// This inner join yields one row per category and subcategory pair, so a category without
		// subcategories is not returned.
		String query = "Select * from category,sub_category where category._id=sub_category.foreign_key";
		int currId;
		int previousId=-1;
		cursor = mDBHelper.getRawQueryValues(query);
		if(cursor == null)
			return null;
		list = new ArrayList<Category>();
		cursor.moveToFirst();
		while(!cursor.isAfterLast())
		{
			currId = cursor.getInt(cursor.getColumnIndex("_id"));
			// Rows are grouped by comparing each _id with the one before it. A new parent starts
			// when the id changes, and each row's subcategory joins the latest parent, so ids
			// 4,4,7 give two parents with two and one children.
			if(currId != previousId)
			{
				previousId = currId;
				category = new Category();
				String temp = cursor.getString(cursor.getColumnIndex("title"));
				if(temp == null)
				{
					temp = "";
				}
				category.setTitle(temp);
				temp = cursor.getString(cursor.getColumnIndex("code"));
				if(temp != null)
				{
					category.setCode(temp);
				}
				category.setMediaURL(cursor.getString(cursor.getColumnIndex("media")));
				list.add(category);
			}
			String subCatCode = cursor.getString(cursor.getColumnIndex("code_sub"));
			Category subsCategory = new Category();
			subsCategory.setCode(subCatCode);
			subsCategory.setTitle(cursor.getString(cursor.getColumnIndex("title_sub")));
			category.addChildCategory(subsCategory);
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}	
}
