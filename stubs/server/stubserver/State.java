// Stand-in for the app's API server (the watch company's server), not the real server: the
// in-memory state it answers from, seeded from watch.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the server keeps. Tests read and change it directly; actions run one at a time while
 * holding its lock.
 */
public class State {

	public static class Account {
		public String uid, country_code, mobile, password, img_path = "", push_token;
		/** The default family and its watch ("" while the account has none). */
		public String family_id = "", device_id = "";
	}

	/** A user's membership in a watch's family. */
	public static class Member {
		public String family_id, device_id, uid, relation;
		public int admin;
	}

	/** The whole seed file; sections the typed fields below don't hold ("calls", "photos", "track"). */
	public final JsonObject data;
	public final List<Account> accounts;
	/** device_id -> the watch, in the fields of the app's beanForDb___Family. */
	public final Map<String, JsonObject> watches = new LinkedHashMap<>();
	public final List<Member> members;
	/** access_token -> uid. */
	public final Map<String, String> tokens = new HashMap<>();
	/** country_code + " " + mobile -> the last SMS code sent to that number. */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** name -> bytes, served at ApiServer.fileUrl(name). */
	public final Map<String, byte[]> files = new HashMap<>();
	/** check_version: is_latest is 1 while the app's version is at least latestVersion. */
	public String latestVersion = "1.0", appUpdateInfo = "Bug fixes", appUrl;

	private State(JsonObject data) {
		this.data = data;
		accounts = ApiServer.GSON.fromJson(data.get("accounts"), new TypeToken<ArrayList<Account>>() {}.getType());
		members = ApiServer.GSON.fromJson(data.get("members"), new TypeToken<ArrayList<Member>>() {}.getType());
		for (JsonElement w : data.getAsJsonArray("watches"))
			watches.put(w.getAsJsonObject().get("device_id").getAsString(), w.getAsJsonObject());
	}

	/** Reads /stubserver/watch.json; "{server}" in it stands for the server's address. */
	static State load(String serverUrl) {
		String text = new String(ApiServer.resource("/stubserver/watch.json"), StandardCharsets.UTF_8);
		State s = new State(new JsonParser().parse(text.replace("{server}", serverUrl)).getAsJsonObject());
		s.appUrl = serverUrl + "files/kidswatcher.apk";
		return s;
	}

	public Account account(String country_code, String mobile) {
		for (Account a : accounts)
			if (a.country_code.equals(country_code) && a.mobile.equals(mobile))
				return a;
		return null;
	}

	public Account accountByUid(String uid) {
		for (Account a : accounts)
			if (a.uid.equals(uid))
				return a;
		return null;
	}

	public List<Member> membersOf(String uid) {
		List<Member> list = new ArrayList<>();
		for (Member m : members)
			if (m.uid.equals(uid))
				list.add(m);
		return list;
	}

	/** The last SMS code sent to that number, or null. */
	public String smsCode(String country_code, String mobile) {
		return smsCodes.get(country_code + " " + mobile);
	}
}
