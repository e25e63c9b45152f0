/*
 * Opens the local SQLite file and builds its schema from ENTITIES. onCreate asks ReflectUtils for
 * each class's table and column names and runs one CREATE TABLE per class. onUpgrade drops every
 * such table and then calls onCreate again. SQLiteOpenHelper chooses which of the two runs by
 * comparing DATABASE_VERSION with the stored version.
 */
package com.torderex.mobile.happyvalley.yc.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torderex.mobile.happyvalley.yc.framework.reflect.FiledVO;
import com.torderex.mobile.happyvalley.yc.framework.reflect.ReflectUtils;

/**
 * 本地数据库：每个实体一张表，列均为 TEXT。
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "happyvalley.db";
	/**
	 * onCreate runs only for a new file, so a class added to ENTITIES reaches existing installs
	 * only when this number rises, and that upgrade wipes all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;

	public static final Class[] ENTITIES = { ActivateInfo.class, AdvertisementInfo.class, ApkVersionsInfo.class,
			ApplyPartnerInfo.class, AttInfo.class, CallUserInfo.class, ChatInfo.class, ChatListInfo.class,
			ChatRoomInfo.class, FacilityInfo.class, FacilityTypeInfo.class, FriendApplyRecord.class,
			FriendCircleInfo.class, FriendReplyInfo.class, GoodFriendInfo.class, GuideLineInfo.class, PartnerInfo.class, PushInfo.class,
			QueryFriendInfo.class, ScenicActivityInfo.class, ScenicInfo.class, ShareInfo.class,
			SigninMessageInfo.class, ThemeInfo.class, UserInfo.class, VersionInfo.class, WeatherInfo.class };

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class cls : ENTITIES) {
			FiledVO vo = ReflectUtils.getFiledVO(cls);
			StringBuilder sql = new StringBuilder("CREATE TABLE ").append(vo.getTableName()).append(" (");
			for (String column : vo.getColumnName()) {
				sql.append(column).append(" TEXT,");
			}
			// Each column was appended with a trailing comma, and this overwrites the last one;
			// for example, columns a and b give CREATE TABLE t (a TEXT,b TEXT).
			sql.setCharAt(sql.length() - 1, ')');
			db.execSQL(sql.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class cls : ENTITIES) {
			db.execSQL("DROP TABLE IF EXISTS " + ReflectUtils.getFiledVO(cls).getTableName());
		}
		onCreate(db);
	}
}
