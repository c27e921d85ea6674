/*
 * Keeps a set of favorite file paths in the SQLite database music.db, whose one table holds a
 * single text column, Path. AddFavorite asks isFavorite first and skips paths that are already
 * stored. Each public method opens the writable database, runs one query or change, and closes it
 * again. getData turns a cursor row into MusicData by column position, 0 through 12, reading
 * position 9 as a flag and parsing position 10 with the fourteen-digit year-to-second format held
 * in sdf.
 */
package com.rendalia.musicplayer.Data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "music.db";
	public static final String DB_Favorite = "favorite";
	public final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public DatabaseOpenHelper(Context context){
		// The schema version is 1; opening with a higher number makes SQLiteOpenHelper call
		// onUpgrade, which reruns onCreate.
		super(context, DB_NAME, null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db){
		StringBuilder createSql=new StringBuilder();
		createSql.append("create table "+ DB_Favorite +" (");
		createSql.append("Path TEXT");
		createSql.append(")");
		db.execSQL(createSql.toString());
	}
	
	public boolean AddFavorite(String Path){
		// Returns false without writing when the path is already present, and true after inserting
		// it.
		if(isFavorite(Path)) return false;
		final SQLiteDatabase writeDB = this.getWritableDatabase();
		final ContentValues cv = new ContentValues();
		cv.put("Path", Path);
		writeDB.insert(DB_Favorite, null, cv);
		writeDB.close();
		return true;
	}
	
	public boolean isFavorite(String path){
		final SQLiteDatabase writeDB = this.getWritableDatabase();
		SQLiteCursor c =  (SQLiteCursor)writeDB.query(DB_Favorite,null, "Path = ?", new String[] { path }, null, null, null);
		int rowcount = c.getCount();
		c.close();
		writeDB.close();
		// Any nonzero row count counts as a favorite, duplicates included.
		if(rowcount==0)return false;
		else return true;
	}
	
	public void DeleteFavorite(String Path){
		final SQLiteDatabase writeDB = this.getWritableDatabase();
		// Removes every row whose Path matches, not just one.
		writeDB.delete(DB_Favorite, " Path = ?", new String[]{Path});
		writeDB.close();
	}
	
	public void AllDeleteFavorite(){
		final SQLiteDatabase writeDB = this.getWritableDatabase();
		// Empties the table but keeps it, so later AddFavorite calls still work.
		final String SQL = "delete from "+DB_Favorite+";";
		writeDB.execSQL(SQL);
		writeDB.close();
	}
	
	
	public void UpdateDB(SQLiteDatabase db,int id,ContentValues cv){
		
	}
	
	/**
	 * データベースがアップデートされるタイミングでこのメソッドが呼ばれる。
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	   // データベース更新時の処理
	    // バージョンが上がったときにしかこの処理は呼ばれない
	    // つまり、アプリを起動するたびに毎回処理されているわけではない
	    onCreate(db);
	}

	public MusicData getData(SQLiteCursor c){
		MusicData data = new MusicData();
		
		data.id = c.getInt(0);
		data.song_title = c.getString(1);
		data.artist = c.getString(2);
		data.album = c.getString(3);
		data.FilePath = c.getString(4);
		data.Genre = c.getString(5);
		data.track_number = c.getInt(6);
		data.albumID = c.getInt(7);
		data.disc_num = c.getInt(8);
		// Zero maps to false and any other integer to true.
		if(c.getInt(9)==0)data.star=false;
		else data.star=true;
		try {
			// A string that does not match the format leaves starDay null instead of failing the
			// whole row.
			data.starDay = sdf.parse(c.getString(10));
		} catch (ParseException e) {
			data.starDay = null;
		}
		data.Text = c.getString(11);
		data.texter = c.getString(12);
		
		return data;
	}
	
}
