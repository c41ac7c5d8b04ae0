/*
 * Caches memberships and watch details in a SQLite database opened through SQLiteOpenHelper. Login
 * answers refresh the member table through saveMember. get_watch_info answers, and later changes
 * to mode or picture, go through saveFamily, which serializes the whole beanForDb___Family to JSON
 * and replaces the row keyed by family_id. The single-field updates read the cached family, change
 * one field and write the whole bean back, so they do nothing for a watch not cached yet.
 */
package com.ralletix.ugkidswatcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralletix.ugkidswatcher.KidsWatConfig;
import com.ralletix.ugkidswatcher.bean.beanForDb___Family;
import com.ralletix.ugkidswatcher.bean.beanForDb___LoginMember;
import com.ralletix.ugkidswatcher.bean.beanFor___get_watch_info;
import com.ralletix.ugkidswatcher.bean.beanFor___login;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's cache: the logged-in users' memberships (member) and their watches (family, each row
 * a watch kept as JSON).
 */
public class SqlDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "kidswatcher.db";
	private final Gson gson = new Gson();

	private SqlDb(Context context) {
		// Schema version 1, matching the two tables that onCreate creates.
		super(context, DB_NAME, null, 1);
	}

	public static SqlDb get(Context context) {
		// Each call builds a new helper on the application context, so no activity is held;
		// callers may release it with closeDb.
		return new SqlDb(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Several rows per uid, one per family; the autoincrement id keeps their insertion order
		// for getLoginMembersBy_uid.
		db.execSQL("CREATE TABLE member (id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, family_id TEXT,"
				+ " device_id TEXT, phone TEXT, country_code TEXT, relation TEXT, admin INTEGER)");
		// family_id is the primary key, so saveFamily's CONFLICT_REPLACE overwrites the row of the
		// same family instead of adding a second one.
		db.execSQL("CREATE TABLE family (family_id TEXT PRIMARY KEY, uid TEXT, device_id TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Replaces the user's memberships with those of the login answer. */
	public void saveMember(beanFor___login login) {
		SQLiteDatabase db = getWritableDatabase();
		beanFor___login.CUser user = login.info.user;
		// Old rows are deleted first so that families the user has left disappear; this also
		// happens when the answer has no family list.
		db.delete("member", "uid=?", new String[] { user.uid });
		if (login.info.family == null)
			return;
		for (beanFor___login.CFamily f : login.info.family) {
			ContentValues values = new ContentValues();
			values.put("uid", user.uid);
			values.put("family_id", f.family_id);
			values.put("device_id", f.device_id);
			values.put("phone", user.mobile);
			values.put("country_code", user.country_code);
			values.put("relation", f.relation);
			values.put("admin", f.admin);
			db.insert("member", null, values);
		}
	}

	/** Drops the user's cached watches, which are fetched again. */
	public void deleteMember_family_By_uid(String uid) {
		getWritableDatabase().delete("family", "uid=?", new String[] { uid });
	}

	public List<beanForDb___LoginMember> getLoginMembersBy_uid(String uid) {
		List<beanForDb___LoginMember> list = new ArrayList<beanForDb___LoginMember>();
		// Ordered by id, which is the order saveMember inserted them in, following the login
		// answer's family list.
		Cursor c = getReadableDatabase().query("member", null, "uid=?", new String[] { uid }, null, null, "id");
		while (c.moveToNext())
			list.add(toMember(c));
		c.close();
		return list;
	}

	public beanForDb___LoginMember getLoginMemberBy_uid_fid(String uid, String family_id) {
		Cursor c = getReadableDatabase().query("member", null, "uid=? AND family_id=?",
				new String[] { uid, family_id }, null, null, null);
		// Only the first match is used; the result is null when the user has no membership in that
		// family.
		beanForDb___LoginMember m = c.moveToFirst() ? toMember(c) : null;
		c.close();
		return m;
	}

	private beanForDb___LoginMember toMember(Cursor c) {
		beanForDb___LoginMember m = new beanForDb___LoginMember();
		// getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, instead
		// of returning -1.
		m.id = c.getInt(c.getColumnIndexOrThrow("id"));
		m.uid = c.getString(c.getColumnIndexOrThrow("uid"));
		m.family_id = c.getString(c.getColumnIndexOrThrow("family_id"));
		m.device_id = c.getString(c.getColumnIndexOrThrow("device_id"));
		m.phone = c.getString(c.getColumnIndexOrThrow("phone"));
		m.country_code = c.getString(c.getColumnIndexOrThrow("country_code"));
		m.relation = c.getString(c.getColumnIndexOrThrow("relation"));
		m.isAdmin = c.getInt(c.getColumnIndexOrThrow("admin"));
		return m;
	}

	/** Keeps the watch of a get_watch_info answer for the logged-in user. */
	public void saveFamily(String device_id, beanFor___get_watch_info info) {
		// device_id comes from the caller and overwrites the value in the answer's data, so the
		// row can later be found by getFamilyBy_did.
		beanForDb___Family family = info.info.ddata;
		family.device_id = device_id;
		saveFamily(family);
	}

	public void saveFamily(beanForDb___Family family) {
		ContentValues values = new ContentValues();
		values.put("family_id", family.family_id);
		// The row is tagged with whoever KidsWatConfig reports as logged in at save time, which is
		// the uid that deleteMember_family_By_uid clears by.
		values.put("uid", KidsWatConfig.getUserUid());
		values.put("device_id", family.device_id);
		values.put("json", gson.toJson(family));
		// On a duplicate family_id the whole row is replaced, including uid and json.
		getWritableDatabase().insertWithOnConflict("family", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public beanForDb___Family getFamilyBy_fid(String family_id) {
		return getFamily("family_id=?", family_id);
	}

	public beanForDb___Family getFamilyBy_did(String device_id) {
		return getFamily("device_id=?", device_id);
	}

	/** The cached watch whose row matches where (one ? for value), or null. */
	private beanForDb___Family getFamily(String where, String value) {
		Cursor c = getReadableDatabase().query("family", new String[] { "json" }, where, new String[] { value },
				null, null, null);
		// Only the first row counts; Gson rebuilds the bean from its json column, and the result
		// is null when nothing matches.
		beanForDb___Family f = c.moveToFirst() ? gson.fromJson(c.getString(0), beanForDb___Family.class) : null;
		c.close();
		return f;
	}

	/** Keeps the watch's mode (d_mode: 1 awake, 2 asleep). */
	public void setDeviceModeBy_did(String device_id, int d_mode) {
		// Read-modify-write: nothing is written until the watch is cached.
		beanForDb___Family f = getFamilyBy_did(device_id);
		if (f != null) {
			f.d_mode = d_mode;
			saveFamily(f);
		}
	}

	/** Keeps a new picture (base64) of the watch; img_path, when not empty, replaces its address. */
	public void saveFamily(String family_id, String base64_img, String img_path) {
		beanForDb___Family f = getFamilyBy_fid(family_id);
		if (f != null) {
			f.base64_img = base64_img;
			// A null or empty img_path keeps the previous address, while base64_img is replaced in
			// every case.
			if (img_path != null && img_path.length() > 0)
				f.img_path = img_path;
			saveFamily(f);
		}
	}

	public void closeDb() {
		close();
	}
}
