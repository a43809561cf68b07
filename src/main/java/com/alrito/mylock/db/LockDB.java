package com.alrito.mylock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrito.mylock.db.tablekeys.TimeUpdateKEY;
import com.alrito.mylock.db.tables.Account;
import com.alrito.mylock.db.tables.DataPicture;
import com.alrito.mylock.db.tables.Theme;
import com.alrito.mylock.db.tables.TimeUpdate;

import java.util.ArrayList;

public class LockDB extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs instead of onCreate.
	 */
	public static final int VERSION = 1;
	public static final String DATABASE = "alrito";

	/**
	 * Column names here must match the keys used in ContentValues and getColumnIndex below; a
	 * missing column gives index -1 and the cursor read throws.
	 */
	private String CREATE_ACCOUNT_TABLE = "create table " + "account"
			+ " ( " + "id int primary key, name text,"
			+ "remove_ads" + " int," + "money" + " int );";

	/**
	 * custom_theme uses the same columns, so one Theme object maps onto either table.
	 */
	private String CREATE_THEME_TABLE = "create table " + "theme" + " ( "
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name text,locale_url text," + "cost_"
			+ " int," + "is_buy" + " int," + "is_our" + " int," +
			 "account_id" + " int );";
	
	private String CREATE_CUSTOM_THEME_TABLE = "create table " + "custom_theme" + " ( "
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name text,locale_url text," + "cost_"
			+ " int," + "is_buy" + " int," + "is_our" + " int," +
			 "account_id" + " int );";
	
	/**
	 * This table has no primary key, so inserting an id that already exists adds a second row.
	 */
	private String CREATE_TABLE_TIME_UPDATE = "create table " + TableNames.TABLE_TIME_UPDATE + " ( "
			+  TimeUpdateKEY.KEY_ID + " int," +  TimeUpdateKEY.KEY_DATA + " text );";
	
	/**
	 * cost_ is text here, unlike the int cost_ of the theme tables, so it is read with getString.
	 */
	private String CREATE_DATAPICTURE_TABLE = 	"create table "+ TableNames.TABLE_DATAPICTURE +" ( "+
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, filename text,url text,"+
			"cost_"+" text," +"category text,"+ "event text );";
	

	/**
	 * Singleton của database
	 */
	public static LockDB lockDB = null;

	/**
	 * Hàm tạo ra một database với tên data và phiên bản ko đổi
	 * 
	 * @param context
	 *            : lấy về global của ứng dụng để dùng với sql
	 */
	private LockDB(Context context) {
		super(context, DATABASE, null, VERSION);
	}

	/**
	 * hàm này tạo ra 1 instance mới của database hoặc sử dụng lại cái instance
	 * cũ đã tạo trước đó
	 * 
	 * @param context
	 *            : lấy về global context
	 * 
	 * @return static LockDB
	 */
	public static LockDB getInstance(Context context) {
		if (lockDB == null) {
			// The application context is stored so the shared helper does not keep an Activity
			// alive.
			lockDB = new LockDB(context.getApplicationContext());
		}
		return lockDB;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ACCOUNT_TABLE);
		db.execSQL(CREATE_THEME_TABLE);
		db.execSQL(CREATE_CUSTOM_THEME_TABLE);
		db.execSQL(CREATE_TABLE_TIME_UPDATE);
		db.execSQL(CREATE_DATAPICTURE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Dropping these tables loses their rows; onCreate then recreates them empty.
		db.execSQL("DROP TABLE IF EXISTS account");
		db.execSQL("DROP TABLE IF EXISTS theme");
		db.execSQL("DROP TABLE IF EXISTS custom_theme");
		db.execSQL("DROP TABLE IF EXISTS " + TableNames.TABLE_TIME_UPDATE);
		db.execSQL("DROP TABLE IF EXISTS " + TableNames.TABLE_DATAPICTURE);
		onCreate(db);
	}
	
	
	/**
	 * The text id is compared under the column's integer affinity, so "5" matches id 5.
	 */
	public boolean Exists(String _id){ 
		SQLiteDatabase mDb = this.getReadableDatabase(); 
		Cursor cursor = mDb.rawQuery("select 1 from account where id=?", new String[]{_id});

		boolean exists = false;
		try {
			exists = (cursor.getCount() > 0);
		} finally {
			cursor.close();
		}

		return exists;
	}
	
	public  boolean isTableExists(String tableName) {
	    SQLiteDatabase db  = this.getReadableDatabase();

	    if(tableName == null || db == null || !db.isOpen())
	    {
	        return false;
	    }

	    // COUNT(*) always returns one row, so the answer comes from the count, not the row count.
	    Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[] {"table", tableName});

	    try {
	        if(!cursor.moveToFirst()){
	            return false;
	        }

	        int count = cursor.getInt(0);
	        return count > 0;
	    }
	    finally{
	        cursor.close();       
	    }
	}

	/**
	 * Hoạt động thêm đối tượng account vào trong bảng account có sẵn
	 * 
	 * @param account
	 *            : đối tượng cần thêm vào
	 */
	public void addAccount(Account account) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("id", account.get_id());
		contentValues.put("name", account.getName());
		contentValues.put("money", account.getMoney());
		contentValues.put("remove_ads", account.getRemove_ads());
		database.insert(TableNames.TABLE_ACCOUNT, null, contentValues);
	}

	
	
	/**
	 * Kiểm tra trong bảng time update có tồn tại một dòng với id đã cho hay không
	 * @param _id id của dòng cần kiểm tra
	 * @return true nếu dòng tồn tại, ngược lại false
	 */
	public boolean isExistTimeUpdateRow (String _id){
		SQLiteDatabase mDb = this.getReadableDatabase(); 
		Cursor cursor = mDb.rawQuery("select 1 from "+TableNames.TABLE_TIME_UPDATE+" where "+TimeUpdateKEY.KEY_ID+"=?", new String[]{_id});
		boolean exists = false;
		try {
			exists = (cursor.getCount() > 0);
		} finally {
			cursor.close();
		}

		return exists;
	}
	
	/**
	 * Thêm đối tượng timeupdate vào trong bảng time update
	 * @param timeUpdate
	 */
	public void addTimeUpdate(TimeUpdate timeUpdate){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put(TimeUpdateKEY.KEY_ID, timeUpdate.getId());
		contentValues.put(TimeUpdateKEY.KEY_DATA, timeUpdate.getData());
		database.insert(TableNames.TABLE_TIME_UPDATE, null, contentValues);
	}
	
	/**
	 * Tìm time update bằng id
	 * @param id id của time update
	 * @return time update tìm được, null nếu không có
	 */
	public TimeUpdate getTimeUpdate(int id) {
		SQLiteDatabase database = this.getReadableDatabase();
		String query = "select * from "+ TableNames.TABLE_TIME_UPDATE  +" where id =" + id;
		Cursor cursor = database.rawQuery(query, null);
		TimeUpdate timeUpdate = new TimeUpdate();
		try {
			if (cursor.moveToFirst()) {
				timeUpdate.setId(cursor.getInt(cursor.getColumnIndex(TimeUpdateKEY.KEY_ID)));
				timeUpdate.setData(cursor.getString(cursor.getColumnIndex(TimeUpdateKEY.KEY_DATA)));
			} else {
				timeUpdate = null;
			}
		} finally {
			cursor.close();
		}
		return timeUpdate;
	}
	
	/**
	 * Thêm DataPicture
	 * @param dataPicture
	 */
	public void addDataPicture(DataPicture dataPicture){
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("filename", dataPicture.getFilename());
		contentValues.put("cost_", dataPicture.getCost());
		contentValues.put("url", dataPicture.getUrl());
		contentValues.put("category", dataPicture.getCategory());
		contentValues.put("event", dataPicture.getEvent());
		database.insert(TableNames.TABLE_DATAPICTURE, null, contentValues);
	}
	
	/**
	 * Tìm DataPicture theo tên file
	 * @param name tên file của DataPicture
	 * @return DataPicture tìm được, null nếu không có
	 */
	public DataPicture getDataPicture(String name) {
		SQLiteDatabase database = this.getReadableDatabase();
		String query = "select * from "+ TableNames.TABLE_DATAPICTURE  +" where filename =?;";
		// String.valueOf turns a null name into the text "null" so the bind does not fail; such a
		// call matches only a file literally named "null".
		Cursor cursor = database.rawQuery(query, new String[] {String.valueOf(name)});
		DataPicture dataPicture = new DataPicture();
		try {
			if (cursor.moveToFirst()) {
				dataPicture.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
				dataPicture.setCost(cursor.getString(cursor.getColumnIndex("cost_")));
				dataPicture.setUrl(cursor.getString(cursor.getColumnIndex("url")));
				dataPicture.setCategory(cursor.getString(cursor.getColumnIndex("category")));
				dataPicture.setEvent(cursor.getString(cursor.getColumnIndex("event")));
			} else {
				dataPicture = null;
			}
		} finally {
			cursor.close();
		}
		return dataPicture;
	}
	
	/**
	 * lấy tất cả DataPicture
	 * @return danh sách DataPicture, null nếu bảng rỗng
	 */
	public ArrayList<DataPicture> getAllDataPicture() {
		ArrayList<DataPicture> listDataPicture = new ArrayList<DataPicture>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery = "SELECT  * FROM "+ TableNames.TABLE_DATAPICTURE  +";";
		Cursor cursor = db.rawQuery(selectQuery, null);
		try {
			if (cursor.moveToFirst()) {
				do {
					DataPicture dataPicture = new DataPicture();
					dataPicture.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
					dataPicture.setCost(cursor.getString(cursor.getColumnIndex("cost_")));
					dataPicture.setUrl(cursor.getString(cursor.getColumnIndex("url")));
					dataPicture.setCategory(cursor.getString(cursor.getColumnIndex("category")));
					dataPicture.setEvent(cursor.getString(cursor.getColumnIndex("event")));
					listDataPicture.add(dataPicture);
				} while (cursor.moveToNext());
			} else {
				listDataPicture = null;
			}

		} finally {
			cursor.close();
		}

		return listDataPicture;
	}
	
	/**
	 * Update DataPicture
	 * @param dataPicture
	 * @return số dòng được cập nhật
	 */
	public int updateDataPicture(DataPicture dataPicture) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("filename", dataPicture.getFilename());
		contentValues.put("cost_", dataPicture.getCost());
		contentValues.put("url", dataPicture.getUrl());
		contentValues.put("category", dataPicture.getCategory());
		contentValues.put("event", dataPicture.getEvent());
		int i = db.update(TableNames.TABLE_DATAPICTURE, contentValues, "filename" + " = ?",
				new String[] {String.valueOf(dataPicture.getFilename())});
		return i;
	}
	
	public void deleteAllDataPicture(){
		SQLiteDatabase database = this.getWritableDatabase();
		database.delete(TableNames.TABLE_DATAPICTURE,null, null);
	}
	
	public void deleteDatapicture(String name){
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TableNames.TABLE_DATAPICTURE, "filename" + "=?", new String[] {String.valueOf(name)});
	}
	
	/**
	 * hoạt động get một account trong database theo khóa id
	 * 
	 * @param id
	 *            : id của account muốn tìm
	 * 
	 * @return account tìm được, hoặc account rỗng nếu không có
	 */
	public Account getAccount(int id) {
		SQLiteDatabase database = this.getReadableDatabase();
		String query = "select * from account where id =" + id;
		Cursor cursor = database.rawQuery(query, null);
		Account account = new Account();
		try {
			if (cursor.moveToFirst()) {
				account.set_id(cursor.getInt(cursor.getColumnIndex("id")));
				account.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				account.setMoney(cursor.getInt(cursor
						.getColumnIndex("money")));
				account.setRemove_ads(cursor.getInt(cursor
						.getColumnIndex("remove_ads")));
			}
		} finally {
			cursor.close();
		}
		return account;
	}

	/**
	 * Hoạt động thêm một theme vào cơ sở dữ liệu, vào bảng theme nếu là
	 * theme hệ thống, ngược lại vào bảng custom_theme
	 * 
	 * @param theme
	 *            : theme cần thêm vào
	 */
	public void addTheme(Theme theme) {
		SQLiteDatabase database = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", theme.getName());
		values.put("cost_", theme.getCost());
		values.put("is_buy", theme.getIs_buy());
		values.put("account_id", theme.get_id_account());
		values.put("is_our", theme.getIs_our());
		values.put("locale_url", theme.getLocale_url());
		if(theme.getIs_our()==1){
		// Inserting Row
		database.insert(TableNames.TABLE_THEME, null, values);
		}else {
			database.insert(TableNames.TABLE_CUSTOM_THEME, null, values);
		}

	}

	/**
	 * hoat dong get một theme trong cơ sở dữ liệu theo tên
	 * 
	 * @param name
	 *            : tên của theme muốn lấy
	 * @return theme tìm được, null nếu không có
	 */
	public Theme getTheme(String name, boolean is_our) {
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery;
		if(is_our){
			selectQuery = "SELECT  * FROM " + TableNames.TABLE_THEME + " WHERE name=?;";
		}else{
			selectQuery = "SELECT * FROM " + TableNames.TABLE_CUSTOM_THEME + " WHERE name = ?;";
		}
		Cursor cursor = db.rawQuery(selectQuery, new String[] {String.valueOf(name)});
		Theme theme = new Theme();
		try {
			if (cursor.moveToFirst()) {
				theme.set_id(cursor.getInt(cursor
						.getColumnIndex("_id")));
				theme.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				theme.setCost(cursor.getInt(cursor
						.getColumnIndex("cost_")));
				theme.setIs_buy(cursor.getInt(cursor
						.getColumnIndex("is_buy")));
				theme.set_id_account(cursor.getInt(cursor
						.getColumnIndex("account_id")));
				theme.setIs_our(cursor.getInt(cursor
						.getColumnIndex("is_our")));
				theme.setLocale_url(cursor.getString(cursor
						.getColumnIndex("locale_url")));
			} else {
				theme = null;
			}
		} finally {
			cursor.close();
		}
		return theme;
	}

	/**
	 * ham lấy về danh sách tất cả theme hệ thống hoặc theme tùy chỉnh
	 * 
	 * @return danh sách theme, null nếu bảng rỗng
	 */
	public ArrayList<Theme> getAllTheme(boolean is_our) {
		ArrayList<Theme> themeList = new ArrayList<Theme>();
		SQLiteDatabase db = this.getReadableDatabase();
		String selectQuery;
		if(is_our){
			selectQuery = "SELECT  * FROM "+ TableNames.TABLE_THEME +";";
		}else{
			selectQuery = "SELECT  * FROM " + TableNames.TABLE_CUSTOM_THEME +";";
		}
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		// looping rows
		try {
			if (cursor.moveToFirst()) {
				do {
					Theme theme = new Theme();
					theme.set_id(cursor.getInt(cursor
							.getColumnIndex("_id")));
					theme.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					theme.setCost(cursor.getInt(cursor
							.getColumnIndex("cost_")));
					theme.setIs_buy(cursor.getInt(cursor
							.getColumnIndex("is_buy")));
					theme.set_id_account(cursor.getInt(cursor
							.getColumnIndex("account_id")));
					theme.setIs_our(cursor.getInt(cursor
							.getColumnIndex("is_our")));
					theme.setLocale_url(cursor.getString(cursor.getColumnIndex("locale_url")));
					themeList.add(theme);
				} while (cursor.moveToNext());
			} else {
				themeList = null;
			}

		} finally {
			cursor.close();
		}

		return themeList;
	}


	/**
	 * Cập nhật time update theo id
	 * 
	 * @param timeUpdate
	 * @return số dòng được cập nhật
	 */
	public int updateTimeUpdate(TimeUpdate timeUpdate) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(TimeUpdateKEY.KEY_ID,timeUpdate.getId());
		values.put(TimeUpdateKEY.KEY_DATA, timeUpdate.getData());
		int i = db.update(TableNames.TABLE_TIME_UPDATE, values, TimeUpdateKEY.KEY_ID
				+ " = ?",		new String[] { String.valueOf(timeUpdate.getId()) });
		return i;
	}
	
	/**
	 * cập nhật một account theo id
	 * 
	 * @param account
	 *            : dữ liệu của account
	 * 
	 * @return số dòng được cập nhật
	 */
	public int updateAccount(Account account) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("id", account.get_id());
		values.put("name", account.getName());
		values.put("money", account.getMoney());
		values.put("remove_ads", account.getRemove_ads());
		int i = db.update(TableNames.TABLE_ACCOUNT, values, "id"
				+ " = ?",
				new String[] { String.valueOf(account.get_id()) });
		return i;
	}

	/**
	 * Cập nhật một theme theo tên
	 * 
	 * @param theme
	 *            : theme cần update
	 * @return số dòng được cập nhật
	 */
	public int updateTheme(Theme theme) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", theme.getName());
		values.put("cost_", theme.getCost());
		values.put("is_buy", theme.getIs_buy());
		values.put("account_id", theme.get_id_account());
		values.put("is_our", theme.getIs_our());
		int i;
		// The update goes to the table chosen by is_our; a theme stored in the other table is not
		// found, and 0 is returned.
		if(theme.getIs_our()==1){
			i = db.update(TableNames.TABLE_THEME, values, "name"
					+ " = ?",
					new String[] { String.valueOf(theme.getName()) });
		}else{
			i = db.update(TableNames.TABLE_CUSTOM_THEME, values, "name"
					+ " = ?",
					new String[] { String.valueOf(theme.getName()) });
		}
		
		return i;
	}

}
