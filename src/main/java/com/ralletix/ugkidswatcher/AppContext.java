package com.ralletix.ugkidswatcher;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralletix.ugkidswatcher.bean.beanForDb___Family;
import com.ralletix.ugkidswatcher.bean.beanForDb___LoginMember;
import com.ralletix.ugkidswatcher.bean.beanFor___login;
import com.ralletix.ugkidswatcher.db.SqlDb;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The application: holds the session that the screens share (the user's watches, the current one
 * and the user's membership in it) and the shared Gson and image loader.
 */
public class AppContext extends Application {

	private static AppContext instance;

	public static boolean isLogin = false;
	/** True when the current watch's version starts with 561. */
	public static boolean is561 = false;
	/** The phone's last known position, set by the map screens. */
	public static LatLng lng;

	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;

	/** family_id -> the watch of that family. */
	public Map<String, beanForDb___Family> map_familyinfo = new LinkedHashMap<String, beanForDb___Family>();
	public beanForDb___Family currentFamily;
	public beanForDb___LoginMember loginUser_kid;

	private Gson gson;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		gson = new Gson();
		registerActivityLifecycleCallbacks(AppManager.getAppManager());
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Keeps a successful login: the user and password for the next start, and the user's memberships. */
	public void saveLogin(beanFor___login b, String password) {
		isLogin = true;
		KidsWatConfig.saveUserInfo(b.info.user, password);
		SqlDb db = SqlDb.get(this);
		db.saveMember(b);
		// 清理掉重新从网络获取
		db.deleteMember_family_By_uid(b.info.user.uid);
		db.closeDb();
	}

	public Gson getGson() {
		return gson;
	}

	public int getFamilyListCount() {
		return map_familyinfo.size();
	}

	public PackageInfo getPackageInfo() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}
}
