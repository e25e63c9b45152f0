// Stand-in for the park's server: its JSON endpoints and web pages, each answer computed from the
// request and the in-memory state (seeded from park-data.json). Routes are listed in call().
package parkserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class ParkApi {

	private static final Object NULL = JSONObject.NULL;
	private static final String[] PARTNER_FIELDS = { "subject", "beginSite", "destination", "activityImg", "beginTime",
			"endTime", "cycle", "cost", "peopleSum", "ageMin", "ageMax", "content", "gender", "telphone", "notic" };

	final JSONObject d;
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final ParkServer server;
	private int seq = 1000;

	ParkApi(JSONObject d, ParkServer server) throws JSONException {
		this.d = d;
		this.server = server;
		JSONObject defaults = d.getJSONObject("facilityDefaults");
		for (JSONObject f : rows("facilities")) {
			for (Iterator<String> keys = defaults.keys(); keys.hasNext();) {
				String key = keys.next();
				if (!f.has(key)) {
					f.put(key, defaults.get(key));
				}
			}
			JSONArray atts = f.getJSONArray("attachmentLs");
			for (int i = 0; i < atts.length(); i++) {
				atts.getJSONObject(i).put("objectType", "facility").put("objectId", f.getString("facilityId"))
						.put("lastModifyTime", f.getString("lastModifyTime"));
			}
		}
		for (JSONObject f : rows("friends")) {
			befriend(s(f, "friendId"), s(f, "userId"), s(f, "origin"));
		}
	}

	JSONObject call(String route, ParkServer.Req r) throws JSONException {
		JSONObject u = me(r.get("userId"), r.get("tokenKey"));
		String uid = s(u, "userId");
		String p0 = r.p(0), p1 = r.p(1), p2 = r.p(2), p3 = r.p(3);
		JSONArray out = new JSONArray();
		switch (String.valueOf(route)) {
			case "AppActivate":
				add("activations", obj("appKey", p0, "deviceType", p1, "deviceId", p2, "time", now()));
				return ok("1");
			case "GetScenicList":
				for (JSONObject s : rows("scenics")) {
					out.put(new JSONObject(s.toString()));
				}
				return ok(out);
			case "GetScenicPackage": {
				JSONObject s = find("scenics", "scenicId", p0);
				if (s == null) {
					return fail(-2, "景区不存在", NULL);
				}
				for (JSONObject f : where("facilities", "scenicId", p0)) {
					out.put(facility(f));
				}
				return ok(new JSONObject(s.toString()).put("facilityLs", out)
						.put("themeLs", new JSONArray(where("themes", "scenicId", p0)))
						.put("facilityTypeLs", d.getJSONArray("facilityTypes")));
			}
			case "GetFacilityInfo": {
				JSONObject f = find("facilities", "facilityId", p0);
				return f == null ? fail(-2, "设施不存在", NULL) : ok(facility(f));
			}
			case "GetGuideLineList":
				return ok(new JSONArray(where("guideLines", "scenicId", p0)));
			case "GetInterfaceDataChange":
				for (JSONObject v : rows("interfaceVersions")) {
					if (r.params.get("params") != null && r.params.get("params").contains(s(v, "interName"))) {
						out.put(v);
					}
				}
				return ok(out);
			case "GetDistrictList":
				for (JSONObject x : where("districts", "parentId", r.count() > 0 ? p0 : "")) {
					out.put(pick(x, "districtId", "districtName"));
				}
				return ok(out);
			case "GetWeather": {
				JSONArray days = d.getJSONArray("weather");
				if ("1".equals(p0)) {
					return ok(days.get(0));
				}
				for (int i = 0; i < days.length() && (p0.isEmpty() || i < num(p0)); i++) {
					out.put(days.get(i));
				}
				return ok(out);
			}
			case "respondentSignIn": {
				List<JSONObject> signins = newest(where("signins", "facilityId", p0), "signinTime");
				for (JSONObject x : slice(signins, p1, p2)) {
					JSONObject by = user(s(x, "userinfoId"));
					out.put(pick(x, "signinId", "facilityId", "userinfoId", "signinContext", "signinFavour", "signinTime",
							"lastModifyTime=signinTime", "signinPlatform", "status", "attachmentPath")
							.put("userName", s(by, "nickName")).put("headPath", s(by, "userImagePath"))
							.put("rowCount", String.valueOf(signins.size())));
				}
				return ok(obj("averageSource", average(signins), "apiSignInLs", out));
			}
			case "saveSignIn": {
				// params: userId, content, score, facilityId, tokenKey, picture path
				JSONObject by = me(p0, r.p(4));
				if (by == null) {
					return expired(NULL);
				}
				if (find("facilities", "facilityId", p3) == null) {
					return fail(-2, "设施不存在", NULL);
				}
				for (JSONObject x : where("signins", "facilityId", p3)) {
					if (p0.equals(s(x, "userinfoId")) && System.currentTimeMillis() - num(s(x, "signinTime")) < 3600000) {
						return fail(-2, "一小时之内只能签到一次", NULL);
					}
				}
				return ok(add("signins", obj("signinId", id(), "facilityId", p3, "userinfoId", p0, "signinContext", p1,
						"signinFavour", p2, "signinTime", now(), "attachmentPath", r.p(5), "signinPlatform", "1",
						"status", "1")).getString("signinId"));
			}
			case "UserLogin": {
				JSONObject x = byName(p0);
				if (x == null) {
					return fail(-2, "用户不存在", NULL);
				}
				return p1.equals(s(x, "password")) ? ok(login(x)) : fail(-2, "用户名或密码错误", NULL);
			}
			case "user/checkUserInfoNameAction.action":
				return ok(byName(p0) != null ? "1" : "0");
			case "user/registerUserAction.action":
				if (p0.isEmpty() || byName(p0) != null) {
					return fail(-2, "该手机号已注册", "-1");
				}
				return ok(newUser(p0, p0, p1, "游客" + p0.substring(Math.max(0, p0.length() - 4)), "", "0")
						.getString("userId"));
			case "user/registerThreeAction.action": {
				String platformUserId = r.opt("platformUserId"), platformId = r.opt("platformId");
				JSONObject x = null;
				for (JSONObject y : where("users", "platformUserId", platformUserId)) {
					if (platformId.equals(s(y, "platformId"))) {
						x = y;
					}
				}
				if (x == null) {
					x = newUser("p" + platformId + "_" + platformUserId, "", "", "", "", "0")
							.put("platformUserId", platformUserId).put("platformId", platformId);
				}
				for (String key : new String[] { "nickName", "userImagePath", "gender", "mobilePhone", "belongCity",
						"birthday" }) {
					if (!r.opt(key).isEmpty()) {
						x.put(key, r.opt(key));
					}
				}
				return ok(login(x));
			}
			case "user/updateUserPasswordAction.action": {
				// params: "0" = no old-password check (forgotten password), account, old, new
				JSONObject x = byName(p1);
				if (x == null || !"0".equals(p0) && !p2.equals(s(x, "password"))) {
					return ok("-1");
				}
				if (p3.equals(s(x, "password"))) {
					return ok("-2");
				}
				x.put("password", p3);
				return ok("1");
			}
			case "user/smsVerifyAction.action":
				return ok(byName(p0) != null ? "-2" : p1.equals(d.getString("smsCode")) ? "1" : "-1");
			case "user/searchUserAction.action":
				if (u == null) {
					return expired(NULL);
				}
				for (JSONObject x : rows("users")) {
					if (x != u && !p0.isEmpty() && (s(x, "userName").contains(p0) || s(x, "nickName").contains(p0)
							|| s(x, "mobilePhone").contains(p0))) {
						out.put(pick(x, "absPath=userImagePath", "belongCity=belongCityName", "birthday", "createTime",
								"gender", "mobilePhone", "nickName", "userId", "userMood", "userName"));
					}
				}
				return ok(out.length() == 0 ? NULL : out);
			case "user/queryApplyReCordAction.action":
				if (u == null) {
					return expired(NULL);
				}
				for (JSONObject x : where("friendRequests", "userId", uid)) {
					if (!"3".equals(s(x, "requestIsRead"))) {
						JSONObject by = user(s(x, "requestUserid"));
						out.put(pick(x, "requestId", "requestUserid", "requestContent", "originId", "originName",
								"createTime", "requestIsRead").put("requestNickName", s(by, "nickName"))
								.put("requestFilePath", s(by, "userImagePath")));
					}
				}
				return ok(out.length() == 0 ? NULL : out);
			case "user/updateUserRequestListAction.action": {
				if (u == null) {
					return expired(NULL);
				}
				JSONObject x = find("friendRequests", "requestId", p0);
				if (x != null && uid.equals(s(x, "userId")) && "0".equals(s(x, "requestIsRead"))) {
					x.put("requestIsRead", "1");
				}
				return ok("1");
			}
			case "user/querySingleUserAction.action": {
				JSONObject x = user(p0);
				if (u == null || x == null) {
					return u == null ? expired(NULL) : fail(-2, "用户不存在", NULL);
				}
				return ok(pick(x, "absPath=userImagePath", "cityName=belongCityName", "gender", "userName", "birthday", "nickName",
						"userMood", "photoList").put("noteName", s(friend(uid, p0), "noteName")));
			}
			case "friends/queryUserListAction.action":
				if (u == null) {
					return expired(NULL);
				}
				for (JSONObject f : where("friends", "userId", uid)) {
					out.put(pick(user(s(f, "friendId")), "userId", "nickName", "absPath=userImagePath",
							"cityName=belongCityName", "birthday", "gender", "pinYin", "sign=userMood", "userMood")
							.put("noteName", s(f, "noteName")).put("origin", s(f, "origin")));
				}
				return ok(out);
			case "friends/saveUserToFrendAction.action": {
				// params: the requesting user's id, how they found each other
				if (u == null) {
					return expired(NULL);
				}
				JSONObject request = null;
				for (JSONObject x : where("friendRequests", "userId", uid)) {
					if (p0.equals(s(x, "requestUserid"))) {
						request = x;
					}
				}
				if (request == null) {
					return fail(-2, "好友申请不存在", "-1");
				}
				request.put("requestIsRead", "3");
				befriend(uid, p0, p1);
				return ok("1");
			}
			case "friends/deleteFriendAction.action":
				if (u == null) {
					return expired(NULL);
				}
				if (friend(uid, p0) == null) {
					return fail(-2, "对方不是您的好友", NULL);
				}
				remove("friends", friend(uid, p0));
				remove("friends", friend(p0, uid));
				return ok("1");
			case "chatroom/createChatRoomAction.action": {
				// params: member ids joined by "|", ""
				if (u == null) {
					return expired(NULL);
				}
				JSONArray members = new JSONArray().put(uid);
				addMembers(members, p0);
				return ok(add("rooms", obj("roomId", id(), "members", members)).getString("roomId"));
			}
			case "chatroom/updateRoomPeppleAction.action": {
				// params: roomId, new member ids joined by "|"
				if (u == null) {
					return expired(NULL);
				}
				JSONObject room = find("rooms", "roomId", p0);
				if (room == null || indexOf(room.getJSONArray("members"), uid) < 0) {
					return ok("");
				}
				addMembers(room.getJSONArray("members"), p1);
				return ok(p0);
			}
			case "chatroom/exitChatRoomAction.action": {
				JSONObject room = find("rooms", "roomId", p0);
				int i = room == null ? -1 : indexOf(room.getJSONArray("members"), uid);
				if (u == null || i < 0) {
					return u == null ? expired("-1") : ok("-1");
				}
				room.getJSONArray("members").remove(i);
				return ok("1");
			}
			case "chat/saveChatRecordAction.action": {
				if (u == null) {
					return expired(NULL);
				}
				String roomId = r.opt("roomId"), receiverId = r.opt("receiverId"), type = r.opt("attachmentType");
				List<String> to = new ArrayList<String>();
				JSONObject room = find("rooms", "roomId", roomId);
				if (!roomId.isEmpty() && room != null && indexOf(room.getJSONArray("members"), uid) >= 0) {
					JSONArray members = room.getJSONArray("members");
					for (int i = 0; i < members.length(); i++) {
						if (!uid.equals(members.getString(i))) {
							to.add(members.getString(i));
						}
					}
				} else if (roomId.isEmpty() && user(receiverId) != null) {
					to.add(receiverId);
				} else {
					return ok("-1");
				}
				JSONObject chat = add("chats", obj("chatId", id(), "senderId", uid, "receiverId", receiverId, "roomId",
						roomId, "attachmentType", type, "chatContent", r.opt("chatContent"), "attachmentPath",
						"1".equals(type) ? "" : r.opt("attachmentPath"), "geographyX", r.opt("geographyX"), "geographyY",
						r.opt("geographyY"), "createTime", now(), "unread", new JSONArray(to)));
				for (String receiver : to) {
					server.broadcast(obj("type", "chat", "receiverId", receiver));
				}
				return ok(chat.getString("chatId"));
			}
			case "chat/readChatRecordAction.action":
				if (u == null) {
					return expired(NULL);
				}
				for (JSONObject c : rows("chats")) {
					int i = indexOf(c.getJSONArray("unread"), uid);
					if (i >= 0) {
						c.getJSONArray("unread").remove(i);
						JSONObject by = user(s(c, "senderId"));
						out.put(pick(c, "chatId", "senderId", "receiverId", "attachmentType", "chatContent",
								"attachmentPath", "geographyX", "geographyY", "createTime")
								.put("roomId", s(c, "roomId").isEmpty() ? NULL : s(c, "roomId"))
								.put("absPath", s(by, "userImagePath")).put("senderName", s(by, "nickName"))
								.put("pinyinSender", s(by, "pinYin"))
								.put("receiverName", s(user(s(c, "receiverId")), "nickName")));
					}
				}
				return ok(out);
			case "ApiUploadFileAction.action":
				if (!r.files.containsKey("file")) {
					return fail(-2, "没有文件", NULL);
				}
				return ok(store(r.files.get("file"), r.fileNames.get("file")));
			case "device/saveInitDeviceAction.action":
			case "device/updateDeviceAction.action": {
				// params: push channel id, device type; userId when a user is linked
				JSONObject device = find("devices", "channelId", p0);
				if (device == null) {
					device = add("devices", obj("channelId", p0, "deviceType", p1));
				}
				device.put("userId", r.opt("userId"));
				return ok("1");
			}
			case "connect/saveConnectRecordAction.action":
				add("connects", obj("userId", p0, "scenicId", p1, "ssid", p2, "channelId", p3, "time", now()));
				return ok("1");
			case "visit/clearUserGPSAction.action":
				if (u == null) {
					return expired(NULL);
				}
				u.put("gpsClearTime", now()); // the user's position is no longer shown
				return ok("1");
			case "shares/querySharesListAction.action": {
				if (u == null) {
					return expired(NULL);
				}
				List<JSONObject> visible = new ArrayList<JSONObject>();
				for (JSONObject x : rows("shares")) {
					if (uid.equals(s(x, "userId")) || friend(uid, s(x, "userId")) != null) {
						visible.add(x);
					}
				}
				for (JSONObject x : timeline(visible, r)) {
					String shareId = s(x, "shareId");
					int greats = 0, visits = 0;
					boolean liked = false;
					for (JSONObject reply : where("replies", "shareId", shareId)) {
						boolean great = "2".equals(s(reply, "replyTypeId"));
						greats += great ? 1 : 0;
						visits += great ? 0 : 1;
						liked |= great && uid.equals(s(reply, "userId"));
					}
					JSONArray called = new JSONArray();
					JSONArray ids = x.getJSONArray("callUserIds");
					for (int i = 0; i < ids.length(); i++) {
						called.put(obj("callId", shareId + "_" + ids.getString(i), "shareId", shareId, "userId",
								ids.getString(i), "nickName", s(user(ids.getString(i)), "nickName")));
					}
					JSONObject by = user(s(x, "userId"));
					out.put(pick(x, "shareId", "userId", "content", "createTime", "searchTime=createTime",
							"filePath=shareFilePath", "locationName", "locationX", "locationY")
							.put("nickName", s(by, "nickName")).put("currentUserPath", s(by, "userImagePath"))
							.put("alreadyGreat", String.valueOf(liked)).put("greatCount", String.valueOf(greats))
							.put("visitCount", String.valueOf(visits)).put("callUserLs", called));
				}
				return ok(out);
			}
			case "remote/shareplatform/querySharePlatformListAction.action":
				for (JSONObject x : timeline(rows("shares"), r)) {
					JSONObject by = user(s(x, "userId"));
					out.put(pick(x, "shareId", "userId", "content", "shareFilePath", "createTime", "searchTime=createTime",
							"locationName", "shareType").put("userName", s(by, "nickName"))
							.put("userHead", s(by, "userImagePath")));
				}
				return ok(out);
			case "shares/saveShareReplyInfoAction.action": {
				// params: shareId, type ("2" = like, else comment), content, [id of the reply answered]
				if (u == null) {
					return expired(NULL);
				}
				if (find("shares", "shareId", p0) == null) {
					return fail(-2, "分享不存在", NULL);
				}
				return ok(add("replies", obj("replyId", id(), "shareId", p0, "replyTypeId", p1, "content", p2, "userId",
						uid, "toUserId", s(find("replies", "replyId", p3), "userId"), "replyTime", now()))
						.getString("replyId"));
			}
			case "shares/queryShareReplyListAction.action":
				// params: shareId, page (from 1), page size
				if (u == null) {
					return expired(NULL);
				}
				for (JSONObject x : slice(newest(where("replies", "shareId", p0), "replyTime"), p1, p2)) {
					out.put(pick(x, "replyId", "replyTypeId", "shareId", "userId", "content", "replyTime")
							.put("nickName", s(user(s(x, "userId")), "nickName"))
							.put("toUserNickName", s(user(s(x, "toUserId")), "nickName")));
				}
				return ok(out);
			case "remote/advertisement/queryAdvertisementListAction.action":
				for (JSONObject x : where("advertisements", "scenicId", p0)) {
					out.put(pick(x, "advId", "advName", "urlPath", "actionType", "actionObj", "advFilePath"));
				}
				return ok(out);
			case "version/checkLatestVersionAction.action":
				return ok(d.getJSONObject("appVersion"));
			case "activity/createActivityAction.action": {
				if (u == null) {
					return expired(NULL);
				}
				JSONObject activity = obj("activityId", id(), "userId", uid, "createTime", now());
				for (String key : PARTNER_FIELDS) {
					activity.put(key, r.opt(key));
				}
				return ok(add("activities", activity).getString("activityId"));
			}
			case "activity/requestJoinActivityAction.action": {
				// params: activityId, apply text, phone
				if (u == null) {
					return expired("false");
				}
				JSONObject activity = find("activities", "activityId", p0);
				if (activity == null || uid.equals(s(activity, "userId"))) {
					return ok("false");
				}
				for (JSONObject x : where("applies", "activityId", p0)) {
					if (uid.equals(s(x, "userId"))) {
						return ok("false");
					}
				}
				add("applies", obj("applyId", id(), "activityId", p0, "userId", uid, "applyContent", p1, "telPhone", p2,
						"applyTime", now(), "applyStatus", "0"));
				return ok("true");
			}
			case "activity/queryActivityApplyListAction.action": {
				// params: activityId, status ("" = all); only the activity's owner sees its applies
				if (u == null) {
					return expired(NULL);
				}
				if (uid.equals(s(find("activities", "activityId", p0), "userId"))) {
					for (JSONObject x : where("applies", "activityId", p0)) {
						if (p1.isEmpty() || p1.equals(s(x, "applyStatus"))) {
							JSONObject by = user(s(x, "userId"));
							out.put(pick(x, "applyId", "activityId", "userId", "applyContent", "telPhone", "applyTime",
									"applyStatus").put("nickName", s(by, "nickName"))
									.put("filePath", s(by, "userImagePath")).put("userMood", s(by, "userMood")));
						}
					}
				}
				return ok(out);
			}
			case "activity/responseJoinActivityAction.action": {
				// params: activityId, applyId, "1" approve / "2" refuse; result: is the applicant approved now
				if (u == null) {
					return expired("false");
				}
				JSONObject apply = find("applies", "applyId", p1);
				if (!uid.equals(s(find("activities", "activityId", p0), "userId")) || !p0.equals(s(apply, "activityId"))) {
					return ok("false");
				}
				apply.put("applyStatus", p2);
				return ok(String.valueOf("1".equals(p2)));
			}
			default:
				return null;
		}
	}

	/** /2/statuses/update.json and upload.json (with the picture part "pic"). */
	JSONObject weibo(ParkServer.Req r, boolean withPicture) throws JSONException {
		// Any non-empty access_token is accepted and no error other than the missing-token one is
		// ever returned, unlike the public Weibo API, which checks that the token is valid and
		// authorized before posting, so a token that passes here can still be refused by the real
		// service.
		if (r.opt("access_token").isEmpty()) {
			return obj("error", "invalid_access_token", "error_code", 21332);
		}
		String picture = withPicture && r.files.containsKey("pic") ? store(r.files.get("pic"), r.fileNames.get("pic")) : "";
		return add("weibo", obj("id", id(), "text", r.opt("status"), "created_at", now(), "lat", r.opt("lat"), "long",
				r.opt("long"), "pic", picture));
	}

	/** The stand-in's own push: saved and written to every socket client. */
	JSONObject push(String title, String content) throws JSONException {
		String pushId = id();
		JSONObject line = obj("type", "push", "pushId", pushId, "pushTitle", title == null ? "" : title, "pushContent",
				content == null ? "/questionnaire.html?pushId=" + pushId : content, "createTime", now());
		add("pushes", new JSONObject(line.toString()));
		server.broadcast(line);
		return ok(pushId);
	}

	/** The pages the app's WebViews open: scenic detail, booking, questionnaire, shop, facility share. */
	String page(String path, ParkServer.Req r) throws JSONException {
		switch (path) {
			case "/OctWisdom/scenic/adv/queryScenicAndAdvAction.action": {
				JSONObject s = find("scenics", "scenicId", r.opt("scenicId"));
				if (s == null) {
					return null;
				}
				StringBuilder ads = new StringBuilder();
				for (JSONObject ad : where("advertisements", "scenicId", s(s, "scenicId"))) {
					ads.append("<li>").append(esc(s(ad, "advName"))).append("</li>");
				}
				return html(s(s, "scenicName"), "<h2>" + esc(s(s, "scenicName")) + "</h2><p>" + esc(s(s, "introduction"))
						+ "</p><p>开放时间 " + s(s, "startTime") + "-" + s(s, "endTime") + "，周末 " + s(s, "weekendStartTime")
						+ "-" + s(s, "weekendEndTime") + "</p><ul>" + ads + "</ul><p><button id=\"dl\" onclick=\"jsControl.download('"
						+ s(s, "lastVersion") + "')\">下载离线包（版本 " + s(s, "lastVersion") + "）</button></p>"
						+ "<p><a href=\"objc://forwardUrl/2\">游玩攻略</a> <a href=\"objc://forwardUrl/3\">好友</a></p>"
						+ "<script>function updateView(){document.getElementById('dl').innerHTML='离线包已下载';}</script>");
			}
			case "/portal/isport_jsp/ticket/mobile/orderindex.html":
				return html("订票", "<form method=\"post\" action=\"/portal/api/order/goToOrderFinishAction.action\">"
						+ "游玩日期 <input name=\"date\"><br>票数 <input name=\"count\" value=\"1\"><br>"
						+ "手机号 <input name=\"mobile\"><br><input type=\"submit\" value=\"提交订单\"></form>");
			case "/portal/api/order/goToOrderFinishAction.action": {
				JSONObject order = add("orders", obj("orderId", id(), "date", r.opt("date"), "count", r.opt("count"),
						"mobile", r.opt("mobile"), "time", now()));
				return html("订票", "<p>订单 " + s(order, "orderId") + " 已提交：" + esc(r.opt("date")) + "，"
						+ esc(r.opt("count")) + " 张票。</p>");
			}
			case "/portal/questionnaire.html": {
				if (r.get("answer") != null) {
					add("answers", obj("pushId", r.opt("pushId"), "userId", r.opt("userId"), "answer", r.opt("answer")));
					return html("问卷调查", "<p>感谢您的参与！</p>");
				}
				StringBuilder form = new StringBuilder("<h3>" + esc(s(find("pushes", "pushId", r.opt("pushId")), "pushTitle"))
						+ "</h3><form method=\"post\">您对本次游玩满意吗？<br>");
				for (String a : new String[] { "满意", "一般", "不满意" }) {
					form.append("<label><input type=\"radio\" name=\"answer\" value=\"").append(a).append("\">").append(a)
							.append("</label> ");
				}
				return html("问卷调查", form + "<br><input type=\"submit\" value=\"提交\"></form>");
			}
			case "/portal/api/shareFacility/FacilityShareAction.action": {
				JSONObject f = find("facilities", "facilityId", r.opt("facilityId"));
				return f == null ? null : html(s(f, "facilityName"), "<h2>" + esc(s(f, "facilityName")) + "</h2><p>"
						+ esc(s(f, "description")) + "</p><p>" + esc(s(f, "introduction")) + "</p>");
			}
			case "/": {
				StringBuilder shops = new StringBuilder("<h3>乐园商店</h3><ul>");
				for (JSONObject f : where("facilities", "facilityType", "3")) {
					shops.append("<li>").append(esc(s(f, "facilityName"))).append("：").append(esc(s(f, "introduction")))
							.append("</li>");
				}
				return html("电商", shops + "</ul>");
			}
			default:
				return null;
		}
	}

	// ---- state helpers

	private List<JSONObject> rows(String list) throws JSONException {
		JSONArray array = d.getJSONArray(list);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	private List<JSONObject> where(String list, String key, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : rows(list)) {
			if (s(x, key).equals(value)) {
				out.add(x);
			}
		}
		return out;
	}

	private JSONObject find(String list, String key, String value) throws JSONException {
		List<JSONObject> found = where(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject add(String list, JSONObject row) throws JSONException {
		d.getJSONArray(list).put(row);
		return row;
	}

	private void remove(String list, JSONObject row) throws JSONException {
		JSONArray array = d.getJSONArray(list);
		for (int i = array.length() - 1; i >= 0; i--) {
			if (array.get(i) == row) {
				array.remove(i);
			}
		}
	}

	private JSONObject user(String userId) throws JSONException {
		return find("users", "userId", userId);
	}

	/** The user whose current token this is, or null (the callers' "expired"). */
	private JSONObject me(String userId, String tokenKey) throws JSONException {
		JSONObject x = user(userId);
		return x != null && tokenKey != null && tokenKey.equals(x.optString("tokenKey", null)) ? x : null;
	}

	private JSONObject byName(String name) throws JSONException {
		for (JSONObject x : rows("users")) {
			if (!name.isEmpty() && (name.equals(s(x, "userName")) || name.equals(s(x, "mobilePhone")))) {
				return x;
			}
		}
		return null;
	}

	private JSONObject newUser(String userName, String mobile, String password, String nickName, String image,
			String gender) throws JSONException {
		return add("users", obj("userId", id(), "userName", userName, "password", password, "mobilePhone", mobile,
				"nickName", nickName, "pinYin", userName, "gender", gender, "belongCity", "", "belongCityName", "",
				"userImagePath", image, "userMood", "", "birthday", "0", "createTime", now(), "photoList", new JSONArray()));
	}

	/** A new token for the user, and the user as the login answer has it. */
	private JSONObject login(JSONObject x) throws JSONException {
		x.put("tokenKey", UUID.randomUUID().toString().replace("-", ""));
		return pick(x, "userId", "userName", "tokenKey", "nickName", "mobilePhone", "gender", "belongCity",
				"userImagePath", "userMood", "birthday", "belongCityName");
	}

	private JSONObject friend(String userId, String friendId) throws JSONException {
		for (JSONObject f : where("friends", "userId", userId)) {
			if (s(f, "friendId").equals(friendId)) {
				return f;
			}
		}
		return null;
	}

	private void befriend(String a, String b, String origin) throws JSONException {
		if (friend(a, b) == null) {
			add("friends", obj("userId", a, "friendId", b, "noteName", "", "origin", origin));
		}
		if (friend(b, a) == null) {
			add("friends", obj("userId", b, "friendId", a, "noteName", "", "origin", origin));
		}
	}

	private JSONObject facility(JSONObject f) throws JSONException {
		List<JSONObject> signins = where("signins", "facilityId", s(f, "facilityId"));
		return new JSONObject(f.toString()).put("averageSource", average(signins))
				.put("appraiseNum", String.valueOf(signins.size()));
	}

	private static String average(List<JSONObject> signins) {
		double sum = 0;
		for (JSONObject x : signins) {
			sum += num(s(x, "signinFavour"));
		}
		return signins.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / signins.size());
	}

	private void addMembers(JSONArray members, String ids) {
		for (String id : ids.split("\\|")) {
			if (!id.isEmpty() && indexOf(members, id) < 0) {
				members.put(id);
			}
		}
	}

	private String store(byte[] data, String fileName) {
		String name = String.valueOf(fileName);
		String path = "upload/" + id() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
		uploads.put(path, data);
		return path;
	}

	/** Newest first, then: beforeLastTime = all newer; lastTime = 10 older; currentTime = 10 up to it. */
	private static List<JSONObject> timeline(List<JSONObject> rows, ParkServer.Req r) {
		String current = r.get("currentTime"), last = r.get("lastTime"), before = r.get("beforeLastTime");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : newest(rows, "createTime")) {
			long t = num(s(x, "createTime"));
			if (before != null ? t > num(before) : last != null ? t < num(last) : current == null || t <= num(current)) {
				out.add(x);
			}
		}
		return before != null || out.size() <= 10 ? out : out.subList(0, 10);
	}

	private static List<JSONObject> newest(List<JSONObject> rows, String timeKey) {
		rows.sort((a, b) -> Long.compare(num(s(b, timeKey)), num(s(a, timeKey))));
		return rows;
	}

	private static List<JSONObject> slice(List<JSONObject> rows, String page, String size) {
		int n = num(size) > 0 ? (int) num(size) : 10;
		int from = (int) Math.max(0, (num(page) - 1) * n);
		return rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size()));
	}

	// ---- JSON helpers

	private static String s(JSONObject o, String key) {
		return o == null ? "" : o.optString(key, "");
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static int indexOf(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return i;
			}
		}
		return -1;
	}

	/** Copies keys; "out=in" renames; a missing key becomes "". */
	private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			String[] names = key.split("=");
			Object value = src == null ? null : src.opt(names[names.length - 1]);
			out.put(names[0], value == null ? "" : value);
		}
		return out;
	}

	private static JSONObject obj(Object... pairs) throws JSONException {
		JSONObject out = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2) {
			out.put((String) pairs[i], pairs[i + 1] == null ? NULL : pairs[i + 1]);
		}
		return out;
	}

	private static JSONObject ok(Object result) throws JSONException {
		return obj("resultCode", 0, "result", result, "errorMessage", NULL);
	}

	private static JSONObject fail(int code, String message, Object result) throws JSONException {
		return obj("resultCode", code, "result", result, "errorMessage", message);
	}

	private static JSONObject expired(Object result) throws JSONException {
		return fail(-1, "登录已过期，请重新登录", result);
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
	}
}
