// Stand-in for the app's API server (the watch company's server), not the real server: the system
// settings actions (the user's picture, the alert settings, feedback).
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class SystemSettings {

	static final int NO_IMAGE = 3401, EMPTY_FEEDBACK = 3402;

	/** One user's alert settings; the hours default to 22 to 7, both modes off. */
	static class SilentTime {
		int start_time = 22, end_time = 7, notice_status, notice_alarm_status;
	}

	static void register(ApiServer s) {
		State st = s.state;
		Map<String, SilentTime> silent = new HashMap<>();
		List<Map<String, String>> feedback = new ArrayList<>();

		// The upload is multipart, its file in any field; the answer's img_path is the file's address
		// without "http://", which the app puts in front.
		s.register("update_user_imge", (p, r) -> {
			State.Account a = s.requireUser(p);
			if (r.files.isEmpty())
				return ApiServer.error(NO_IMAGE, "no image uploaded");
			String field = r.files.keySet().iterator().next(), file = String.valueOf(p.get(field));
			String ext = file.contains(".") ? file.substring(file.lastIndexOf('.')) : ".jpg";
			String name = "user_" + a.uid + "_" + (st.files.size() + 1) + ext;
			st.files.put(name, r.files.get(field));
			a.img_path = s.fileUrl(name).substring("http://".length());
			JsonObject user = new JsonObject();
			user.addProperty("uid", a.uid);
			user.addProperty("img_path", a.img_path);
			JsonObject info = ApiServer.message("ok");
			info.add("user_info", user);
			return ApiServer.answer(0, info);
		});

		s.register("get_user_silent_time", (p, r) -> {
			State.Account a = s.requireUser(p);
			JsonObject info = ApiServer.message("ok");
			info.add("parameter", ApiServer.GSON.toJsonTree(silent.computeIfAbsent(a.uid, k -> new SilentTime())));
			return ApiServer.answer(0, info);
		});

		s.register("update_user_silent_time", (p, r) -> {
			State.Account a = s.requireUser(p);
			SilentTime t = new SilentTime();
			t.start_time = Integer.parseInt(p.get("start_time"));
			t.end_time = Integer.parseInt(p.get("end_time"));
			t.notice_status = Integer.parseInt(p.get("silence_mode"));
			t.notice_alarm_status = Integer.parseInt(p.get("always_on_mode"));
			silent.put(a.uid, t);
			return ApiServer.ok();
		});

		s.register("addappfeedback", (p, r) -> {
			s.requireUser(p);
			if (p.get("content") == null || p.get("content").trim().isEmpty())
				return ApiServer.error(EMPTY_FEEDBACK, "the feedback is empty");
			Map<String, String> f = new HashMap<>(p);
			f.remove("access_token");
			f.remove("api_token");
			feedback.add(f);
			System.out.println("stubserver: feedback from " + p.get("name") + ": " + p.get("content"));
			return ApiServer.answer(0, ApiServer.message("thank you for your feedback"));
		});
	}
}
