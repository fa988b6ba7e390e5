/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates its two tables on first
 * use. The one-argument constructor points at a fixed absolute path with schema version 1. Every
 * constructor chain ends in the four-argument one, which passes a null cursor factory whatever is
 * given. onUpgrade makes no schema change; it only calls checkDataBase.
 */
package jp.co.selnoto.financialsystem.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static final String Tag = "DBHelper";
	private final Context myContext;
	private SQLiteDatabase myDataBase = null;
	
	private static final int DB_VERSION = 1;
	
	private static String DB_PATH = "/data/data/jp.co.selnoto.financialsystem/databases/";
	private static String DB_NAME = "data.db";
	private static String ASSETS_NAME = "data.db";

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		myContext = context;
	}
	
	public DBHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public DBHelper(Context context, String name) {
		this(context, name, DB_VERSION);
	}
	
	public DBHelper(Context context) {
		this(context, DB_PATH+DB_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(Tag, "create our Database");
        // IF NOT EXISTS lets this run against a file that already has the tables without failing.
        // Both tables keep call method names with XML strings, and Student also keeps a call time.
        db.execSQL("CREATE TABLE IF NOT EXISTS Student (callTime integer , callMethod text , xmlStr text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Teacher (callMethod text , xmlStr text, gzbh text, nian text ,yue text ,id text, qsrq text, jsrq text, fzrbh text ,bmbh text,xmbh text,kmbh text, kjnd_qs text,kjqj_qs text, kjnd_js text, kjqj_js text , edkzbm text,kjnd text , kjqj text,mbbh text, jjflkmbh text, kyxmbh text, zwxmfzr text, bsqrzjh text, sqjzrq text  )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		checkDataBase();
	}
	
	/**
	 * Probes by opening the file read-only and treats an SQLiteException as absence. It closes the
	 * probe handle, then returns whether the open succeeded.
	 */
	private boolean checkDataBase(){
		 
		SQLiteDatabase checkDB = null;
 
		try{
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		 
		}catch(SQLiteException e){
     	//database doesn't exist yet.
		}
 
		if(checkDB != null) checkDB.close();

		return checkDB != null;
	}
}
