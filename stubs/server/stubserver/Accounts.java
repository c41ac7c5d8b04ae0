// Stand-in for the app's API server (the watch company's server), not the real server: the
// account actions (register, log in, version check, watch info, password, log out).
package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

final class Accounts {

	static final int LOGIN_FAILED = 1001, WRONG_PASSWORD = 1002, REGISTERED = 3201, WRONG_SMS_CODE = 3202,
			NO_WATCH = 3301;
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ApiServer s) {
		State st = s.state;
		s.register("check_identifier", (p, r) -> st.account(p.get("country_code"), p.get("identifier")) == null
				? ApiServer.ok() : ApiServer.error(REGISTERED, "this number is already registered"));

		s.register("requre_sms_code", (p, r) -> {
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			st.smsCodes.put(p.get("country_code") + " " + p.get("mobile"), code);
			System.out.println("stubserver: SMS to +" + p.get("country_code") + " " + p.get("mobile") + ": " + code);
			return ApiServer.ok();
		});

		s.register("regist", (p, r) -> {
			String cc = p.get("country_code"), mobile = p.get("mobile");
			if (st.account(cc, mobile) != null)
				return ApiServer.error(REGISTERED, "this number is already registered");
			String code = st.smsCode(cc, mobile);
			if (code == null || !code.equals(p.get("sms_code")))
				return ApiServer.error(WRONG_SMS_CODE, "wrong verification code");
			st.smsCodes.remove(cc + " " + mobile);
			State.Account a = new State.Account();
			int n = st.accounts.size() + 1;
			while (st.accountByUid("u" + n) != null)
				n++;
			a.uid = "u" + n;
			a.country_code = cc;
			a.mobile = mobile;
			a.password = p.get("password");
			a.push_token = p.get("push_token");
			st.accounts.add(a);
			return ApiServer.answer(0, ApiServer.message("regist success"));
		});

		s.register("login", (p, r) -> {
			State.Account a = st.account(p.get("country_code"), p.get("mobile"));
			if (a == null || !a.password.equals(p.get("password")))
				return ApiServer.error(LOGIN_FAILED, "login faild! wrong number or password");
			a.push_token = p.get("push_token");
			String token = UUID.randomUUID().toString().replace("-", "");
			st.tokens.put(token, a.uid);
			JsonObject user = new JsonObject();
			user.addProperty("uid", a.uid);
			user.addProperty("access_token", token);
			user.addProperty("mobile", a.mobile);
			user.addProperty("country_code", a.country_code);
			user.addProperty("img_path", a.img_path);
			user.addProperty("family_id", a.family_id);
			user.addProperty("device_id", a.device_id);
			JsonObject info = ApiServer.message("login success");
			info.add("user", user);
			info.add("family", ApiServer.GSON.toJsonTree(st.membersOf(a.uid)));
			return ApiServer.answer(0, info);
		});

		s.register("check_version", (p, r) -> {
			JsonObject info = ApiServer.message("ok");
			info.addProperty("latest_version", st.latestVersion);
			info.addProperty("app_url", st.appUrl);
			info.addProperty("app_update_info", st.appUpdateInfo);
			info.addProperty("is_latest", compare(p.get("version"), st.latestVersion) >= 0 ? 1 : 0);
			return ApiServer.answer(0, info);
		});

		s.register("get_watch_info", (p, r) -> {
			JsonObject info = ApiServer.message("ok");
			info.add("data", s.requireWatch(p));
			return ApiServer.answer(0, info);
		});

		s.register("change_password", (p, r) -> {
			State.Account a = s.requireUser(p);
			if (!a.password.equals(p.get("old_password")))
				return ApiServer.error(WRONG_PASSWORD, "wrong old password");
			a.password = p.get("new_password");
			return ApiServer.ok();
		});

		s.register("logout", (p, r) -> {
			s.requireUser(p);
			st.tokens.remove(p.get("access_token"));
			return ApiServer.ok();
		});
	}

	/** Compares dotted version numbers ("1.0" < "1.2" < "2"); a missing one counts as 0. */
	static int compare(String a, String b) {
		String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static int part(String[] v, int i) {
		try {
			return i < v.length ? Integer.parseInt(v[i].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
