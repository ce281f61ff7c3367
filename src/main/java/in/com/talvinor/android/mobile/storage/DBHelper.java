/*
 * Wraps a SQLiteOpenHelper around the "talvinor.db" file, which creates eight tables on first open
 * and drops and recreates all of them when the schema version rises. The constructor opens the
 * database at once, and the insert, update, delete and query methods then run against that handle
 * until closeDB. Banner and product tables are built from shared templates that String.format
 * fills with a table name. The category and sub_category tables have fixed text and are linked
 * through sub_category.foreign_key.
 */
package in.com.talvinor.android.mobile.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.com.talvinor.android.mobile.constants.AppConstants;
import in.com.talvinor.android.mobile.utility.Logger;

/**
 * Holds one open database handle on "talvinor.db" that every query method uses, so callers must
 * close the cursors they receive.
 */
public class DBHelper {
	/**
	 * DBHelper : This class provides us the methods to open and interact with
	 * database. SQLiteOpenHelper : This class is called by DBHelper to open our
	 * database if the database doesn't already exist. It also handles version
	 * management of our database.
	 */
	public static class MySQLiteOpenHelper extends SQLiteOpenHelper {

		public MySQLiteOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("DBHelper", "CREATE aa"+DROP_TABLE_STATIC_BANNER);
			// Runs only when the file has no schema yet. These are plain create statements that
			// would fail on tables that already exist, which is why onUpgrade drops everything
			// before calling this.
			db.execSQL(CREATE_TABLE_STATIC_BANNER);
			db.execSQL(CREATE_TABLE_OPTION_BANNER);
			db.execSQL(CREATE_TABLE_CAROUSEL_BANNER);
			db.execSQL(CREATE_TABLE_NOW_TRENDING);
			db.execSQL(CREATE_TABLE_NEW_ARRIVAL);
			db.execSQL(CREATE_TABLE_BEST_SELLER);
			db.execSQL(CREATE_TABLE_CATEGORY);
			db.execSQL(CREATE_TABLE_SUBCATEGORY);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			    Logger.logMessage(TAG," Upgrading DataBase from oldVersion(\" + oldVersion +\") to newVersion(\" + \n\t\t\t\t\tnewVersion + \"). Old data will be deleted entirely\"");
			     Log.d("DBHelper", "DROP aa"+DROP_TABLE_STATIC_BANNER);
			     // Every drop uses "if exists", so an upgrade still succeeds when a table is
			     // already missing, for example after dropTable. All stored rows are lost before
			     // onCreate rebuilds the schema.
			     db.execSQL(DROP_TABLE_STATIC_BANNER);
			     db.execSQL(DROP_TABLE_OPTION_BANNER);
				 db.execSQL(DROP_TABLE_CAROUSEL_BANNER);
				 db.execSQL(DROP_TABLE_NOW_TRENDING);
				 db.execSQL(DROP_TABLE_NEW_ARRIVAL);
				 db.execSQL(DROP_TABLE_BEST_SELLER);
				 db.execSQL(DROP_TABLE_CATEGORY);
				 db.execSQL(DROP_TABLE_SUBCATEGORY);
			     // Recreates the database with a new version
			     onCreate(db);
		}
	};

	private static MySQLiteOpenHelper mySQLiteOpenHelper;
	private static final String TAG = DBHelper.class.getName();
	private SQLiteDatabase mSqLiteDatabase;

	public DBHelper(Context context) {
		// Raising the version makes SQLiteOpenHelper call onUpgrade on existing installs, which
		// wipes all tables.
		mySQLiteOpenHelper = new MySQLiteOpenHelper(context,
				"talvinor.db", null,
				AppConstants.DBConstants.DATABASE_VERSION);
		openDB();
	}

	private DBHelper openDB() {
		try {
			// getWritableDatabase is the call that triggers onCreate or onUpgrade. If it throws,
			// the read-only handle still serves the query methods.
			mSqLiteDatabase = mySQLiteOpenHelper.getWritableDatabase();
		} catch (SQLiteException ex) {
			Logger.logMessage(TAG, "Unable to get Writable database, getting Reading database");
			mSqLiteDatabase = mySQLiteOpenHelper.getReadableDatabase();
		}
		return this;
	}

	public void closeDB() {
		mySQLiteOpenHelper.close();
	}

	public long insertRows(ContentValues contentValues, String tableName) {
		// Returns the new row id, or -1 when SQLite rejects the row, for example a null in a not
		// null column. SQLiteDatabase.insert reports that as -1, not as an exception.
		long val = mSqLiteDatabase.insert(tableName, null, contentValues);
		return val;
	}
	public int emptyTable(String tableName)
	{
		// A null where clause removes every row but keeps the table. The return value is the
		// number of rows deleted.
		return mSqLiteDatabase.delete(tableName, null, null);
	}
	
	public void dropTable(String tableName)
	{
		mSqLiteDatabase.execSQL("DROP TABLE IF EXISTS "+tableName);
	}

	public int update(ContentValues contentValues, String where,
			String tableName) {
		// whereArgs is null, so where must be complete SQL with no ? placeholders, such as
		// "code='abc'". A null where updates every row.
		int count = mSqLiteDatabase.update(tableName, contentValues, where,
				null);
		return count;
	}

	public int deleteRow(String tableName, String where, String[] whereArgs) {
		// Unlike update, this binds whereArgs, so where may use ? placeholders filled in order
		// from the array.
		int count = mSqLiteDatabase.delete(tableName, where, whereArgs);
		return count;
	}

	public Cursor getAllValues(String tableName, String where) {
		// Selects every column with no ordering or limit. The caller owns the returned cursor and
		// must close it.
		Cursor myResult = mSqLiteDatabase.query(tableName, null,
				where, null, null, null, null, null);
		return myResult;
	}

	public Cursor getRawQueryValues(String query) {
		Cursor myResult = mSqLiteDatabase.rawQuery(query, null);
		return myResult;
	}
	
	private static final String dropTable = "drop table if exists %s";
	
	/**
	 * The templates are constant expressions, so they already hold their text here. Qualifying
	 * them with DBHelper is what lets these initializers refer to fields declared further down.
	 */
	private static final String CREATE_TABLE_STATIC_BANNER =  String.format(DBHelper.createTableBanner, "banners");
	private static final String CREATE_TABLE_OPTION_BANNER =  String.format(DBHelper.createTableOptionBanner, "option_banners");
	private static final String CREATE_TABLE_CAROUSEL_BANNER =  String.format(DBHelper.createTableBanner, "carousel_banners");
	private static final String CREATE_TABLE_NOW_TRENDING =  String.format(DBHelper.createTableProductCarousel, "now_trending");
	private static final String CREATE_TABLE_NEW_ARRIVAL =  String.format(DBHelper.createTableProductCarousel, "new_arrival");
	private static final String CREATE_TABLE_BEST_SELLER =  String.format(DBHelper.createTableProductCarousel, "best_seller");

	private static final String DROP_TABLE_STATIC_BANNER =  String.format(dropTable, "banners");
	private static final String DROP_TABLE_OPTION_BANNER =  String.format(dropTable, "option_banners");
	private static final String DROP_TABLE_CAROUSEL_BANNER =  String.format(dropTable, "carousel_banners");
	private static final String DROP_TABLE_NOW_TRENDING =  String.format(dropTable, "now_trending");
	private static final String DROP_TABLE_NEW_ARRIVAL =  String.format(dropTable, "new_arrival");
	private static final String DROP_TABLE_BEST_SELLER =  String.format(dropTable, "best_seller");
	
	/**
	 * An INTEGER column as the single-column primary key becomes SQLite's rowid. That makes the id
	 * returned by insert for a category row equal to its _id.
	 */
	private static final String CREATE_TABLE_CATEGORY = "create table category(_id INTEGER,title text not null,code text,"+
	"media text,PRIMARY KEY(_id));";
	/**
	 * The _sub suffixes keep every column name distinct once this table is joined with category,
	 * so getColumnIndex finds the intended column.
	 */
	private static final String CREATE_TABLE_SUBCATEGORY = "create table sub_category(_id_sub INTEGER,title_sub text not null,code_sub text,"+
	"foreign_key INTEGER,PRIMARY KEY(_id_sub),FOREIGN KEY(foreign_key)REFERENCES category(_id));";
	
	private static final String DROP_TABLE_CATEGORY = String.format(dropTable, "category");
	private static final String DROP_TABLE_SUBCATEGORY = String.format(dropTable, "sub_category");
	
	
	private static final String   createTableBanner = 
			"create table %s(is_pdp text not null,is_category text not null,is_landing text not null,"+
			"code text,link text,media text,name text);";
	/**
	 * Same columns as createTableBanner: option banners are read and written like the others.
	 */
	private static final String   createTableOptionBanner = 
			"create table %s(is_pdp text not null,is_category text not null,is_landing text not null,"+
			"code text,link text,media text,name text);";

	/**
	 * Because name and code are not null, insert refuses any product that lacks either. Prices are
	 * stored as preformatted text.
	 */
	private static final String createTableProductCarousel = 
			"create table %s(name text not null,thumnail_url text,"+
			"productlisting_url text,price text,disc_price text,per_off INTEGER,code text not null,baseProduct text);";
}
