/*
 * Each public method lists one endpoint's form fields and how to turn its JSON reply into an
 * object, then delegates to post, which sends the fields through NetUtils and reports the outcome
 * as a message to the given Handler. A reply with status 1 gives the caller's ok code with the
 * parsed object (or null) in obj, any other status gives the refuse code with the server's msg,
 * and a failed request or unreadable reply gives the error code with NETERROR. arg1 is copied
 * unchanged into the message. list wraps post for replies whose data is an array, and the private
 * builders read entity fields with opt methods, so missing keys become empty strings, 0 or null
 * instead of errors.
 */
package net.talsario.cesuo.util;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.talsario.cesuo.model.Base;
import net.talsario.cesuo.model.ContentType;
import net.talsario.cesuo.model.Duwu;
import net.talsario.cesuo.model.DuwuAdv;
import net.talsario.cesuo.model.MyXiaoxi;
import net.talsario.cesuo.model.Pinglun;
import net.talsario.cesuo.model.Second;
import net.talsario.cesuo.model.Soreconfig;
import net.talsario.cesuo.model.UpdateInfo;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.model.Zaizhui;
import net.talsario.cesuo.model.Zhibo;

/**
 * 与服务器交互：POST 表单，解析 JSON 答复，向 Handler 发送消息（见 shared/API.md）
 */
public class JSONDataUtils {

	/**
	 * The obj of every error-code message, so handlers always have text to show.
	 */
	private static final String NETERROR = "网络错误，请稍后再试";

	// 把答复（status 为 1）变成消息的 obj
	private interface Parse {
		/**
		 * Throwing here makes post report the error code rather than ok.
		 */
		Object from(JSONObject r) throws JSONException;
	}

	// 把数组中的一项变成实体
	private interface Item {
		/**
		 * An exception from one element fails the whole list.
		 */
		Object from(JSONObject o) throws JSONException;
	}

	public JSONDataUtils() {
	}

	public void readDuwuList(String url, int page, int pagesize, Handler handler) {
		// Paging numbers go as decimal strings; each element is filled into a new Duwu.
		list(url, handler, o -> fill(o, new Duwu()), "page", page + "", "pagesize", pagesize + "");
	}

	public void readTopColumnTitle(String url, Handler handler) {
		list(url, handler, o -> new ContentType(o.optString("id"), o.optString("catename")));
	}

	public void readSecond(String url, String contentid, String userid, String duan_count, int page, int pagesize, Handler handler) {
		list(url, handler, this::second, "contentid", contentid, "page", page + "", "pagesize", pagesize + "",
				"userid", userid, "duan_count", duan_count);
	}

	public void getContentHeadInfo(String url, String cid, Handler handler) {
		// Refusal and network error both arrive as HANDLER_OPERFAILD here; only obj tells them
		// apart, the server's msg versus NETERROR.
		post(url, handler, HandlerUtils.HANDLER_SECONDLOADSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 0, r -> {
			JSONObject o = r.getJSONObject("data");
			// A data object carrying a user key is read as Zhibo, which also fills its author;
			// otherwise it is read as Duwu.
			return fill(o, o.has("user") ? new Zhibo() : new Duwu());
		}, "cid", cid);
	}

	public void addHits(String url, String contentid) {
		// With a null Handler the reply is still checked for status, but no message is ever sent.
		post(url, null, 0, 0, 0, 0, null, "contentid", contentid);
	}

	public void readZhiboList(String url, int page, int pagesize, String cateid, String status, String userid,
			String identifier, Handler handler) {
		// Null arguments are left out of the form, so readMyFabuList and readPersonFirstList send
		// only paging and userid.
		list(url, handler, o -> fill(o, new Zhibo()), "page", page + "", "pagesize", pagesize + "",
				"cateid", cateid, "status", status, "userid", userid, "identifier", identifier);
	}

	public void readMyFabuList(String url, int page, int pagesize, String userid, Handler handler) {
		readZhiboList(url, page, pagesize, null, null, userid, null, handler);
	}

	public void readPersonFirstList(String url, int page, int pagesize, String userid, Handler handler) {
		readZhiboList(url, page, pagesize, null, null, userid, null, handler);
	}

	public void readZaizhuiList(String url, int page, int pagesize, String userid, Handler handler) {
		list(url, handler, o -> fill(o, new Zaizhui()), "userid", userid, "page", page + "", "pagesize", pagesize + "");
	}

	public void readFortogther(String url, int page, int pagesize, String userid, Handler handler) {
		// Same request and parsing as readZaizhuiList.
		readZaizhuiList(url, page, pagesize, userid, handler);
	}

	public void readPinglunList(String url, String contentid, int page, int pagesize, Handler handler) {
		list(url, handler, this::pinglun, "contentid", contentid, "page", page + "", "pagesize", pagesize + "");
	}

	public void readMyXiaoxi(String url, String userid, int page, int pagesize, Handler handler) {
		list(url, handler, o -> {
			MyXiaoxi x = new MyXiaoxi();
			x.setId(o.optString("id"));
			x.setType(o.optInt("type"));
			x.setUser(user(o.optJSONObject("user")));
			JSONObject c = o.optJSONObject("content");
			// Absent content or comment objects leave those fields null rather than holding an
			// empty entity.
			x.setContent(c == null ? null : fill(c, new Duwu()));
			c = o.optJSONObject("comment");
			x.setComment(c == null ? null : pinglun(c));
			x.setUpdatetime(o.optString("updatetime"));
			return x;
		}, "userid", userid, "page", page + "", "pagesize", pagesize + "");
	}

	public void getDuwuAdvList(String url, Handler handler) {
		list(url, handler, o -> {
			DuwuAdv a = new DuwuAdv();
			a.setTitle(o.optString("title"));
			a.setThumb(o.optString("thumb"));
			String link = o.optString("url");
			// optString gives an empty string for a missing url, which is stored as null.
			a.setUrl(link.length() > 0 ? link : null);
			JSONObject c = o.optJSONObject("content");
			Zhibo z = c == null ? null : (Zhibo) fill(c, new Zhibo());
			a.setContent(z);
			UserInfo u = user(o.optJSONObject("user"));
			// Falls back to the content's author when the ad has no user of its own.
			a.setUser(u == null && z != null ? z.getUser() : u);
			return a;
		});
	}

	public void getSorceConfig(String url, Handler handler) {
		list(url, handler, o -> {
			Soreconfig s = new Soreconfig();
			s.setName(o.optString("name"));
			s.setValue(o.optString("value"));
			return s;
		});
	}

	public void checkUpdate(String url, Handler handler) {
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 0, r -> {
			JSONObject o = r.getJSONObject("data");
			UpdateInfo u = new UpdateInfo();
			u.setVersion(o.optString("version"));
			u.setInfo(o.optString("info"));
			u.setUrl(o.optString("url"));
			return u;
		});
	}

	public void callQQLogin(String url, String openid, String usericon, String username, String deviceid, Handler handler) {
		post(url, handler, HandlerUtils.HANDLER_LOGINSUCCESS, HandlerUtils.HANDLER_LOGINFAILD, HandlerUtils.HANDLER_LOGINFAILD, 0, r -> user(r.getJSONObject("data")),
				"openid", openid, "usericon", usericon, "username", username, "deviceid", deviceid);
	}

	public void callSinaLogin(String url, String openid, String usericon, String username, String deviceid, Handler handler) {
		// Posts exactly what callQQLogin posts, to whatever url is passed in.
		callQQLogin(url, openid, usericon, username, deviceid, handler);
	}

	public void bindOtherPlatform(String platform, String url, String userid, String openid, Handler handler) {
		// arg1 is 1 when url equals the QQ bind endpoint and 2 for any other.
		int arg1 = URLUtils.getURLByURLNum(URLUtils.BINDQQNUM).equals(url) ? 1 : 2;
		post(url, handler, HandlerUtils.HANDLER_LOGINSUCCESS, HandlerUtils.HANDLER_LOGINFAILD, HandlerUtils.HANDLER_LOGINFAILD, arg1, r -> user(r.getJSONObject("data")), "userid", userid, "openid", openid);
	}

	public void unbindOtherPlatform(String url, String userid, Handler handler) {
		// arg1 is 1 for the QQ unbind endpoint and 2 otherwise; no data is parsed, so obj is null
		// on success.
		int arg1 = URLUtils.getURLByURLNum(URLUtils.UNBINDQQNUM).equals(url) ? 1 : 2;
		post(url, handler, HandlerUtils.HANDLER_OTHERPLAFROMFAILD, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, arg1, null, "userid", userid);
	}

	public void operZhui(String url, String userid, String contentid, String type, String duan_count, Handler handler) {
		// arg1 is fixed at 1 and no data is parsed, so a success message carries a null obj.
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 1, null, "userid", userid, "contentid", contentid, "type", type,
				"duan_count", duan_count);
	}

	public void cuicuUpdate(String url, String contentid, String touserid, String userid, Handler handler) {
		// obj is the data field as a string; a reply with status 1 but no data is reported with
		// the error code instead.
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 2, r -> r.getString("data"), "contentid", contentid, "touserid", touserid,
				"userid", userid);
	}

	public void operZan(String url, String id, String uid, String type, String status, Handler handler) {
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 0, null, "id", id, "uid", uid, "type", type, "status", status);
	}

	public void submitComment(String url, String contentid, String content, String device, String uid, String replyuid,
			Handler handler) {
		// arg1 is 0 only when uid is the literal "0", else 1; the returned data object becomes a
		// Pinglun.
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, "0".equals(uid) ? 0 : 1, r -> pinglun(r.getJSONObject("data")),
				"contentid", contentid, "content", content, "device", device, "uid", uid, "replyuid", replyuid);
	}

	public void submitOnline(String url, String typeid, String title, String userid, String identifier, String content,
			String device, String pic, Handler handler) {
		// data must be an int (org.json also accepts a numeric string), or the reply becomes the
		// error code.
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 0, r -> r.getInt("data"), "typeid", typeid, "title", title, "content", content,
				"device", device, "userid", userid, "identifier", identifier, "pic", pic);
	}

	public void xuxieOnline(String url, String contentid, String content, String pic, Handler handler) {
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 0, null, "contentid", contentid, "content", content, "pic", pic);
	}

	public void updateUserpic(String url, String userid, String pic, Handler handler) {
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 1, r -> r.getString("data"), "userid", userid, "pic", pic);
	}

	public void updateUserInfo(String url, String userid, String username, String signature, Handler handler) {
		// Same ok code as updateUserpic, but with arg1 2 and a null obj against its 1 and data
		// string.
		post(url, handler, HandlerUtils.HANDLER_OPERSUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 2, null, "userid", userid, "username", username, "signature", signature);
	}

	public void delMyXiaoxi(String url, String id, Handler handler) {
		post(url, handler, HandlerUtils.HANDLER_DELETESUCCESS, HandlerUtils.HANDLER_OPERFAILD, HandlerUtils.HANDLER_OPERFAILD, 0, null, "id", id);
	}

	// 列表：成功 1（obj 为 List），拒绝 2，网络错误 3
	private void list(String url, Handler handler, final Item item, String... fields) {
		// Lists keep refusal and network error apart (LOADFAILD against NETERROR) and always use
		// arg1 0.
		post(url, handler, HandlerUtils.HANDLER_LOADFINISH, HandlerUtils.HANDLER_LOADFAILD, HandlerUtils.HANDLER_NETERROR, 0, r -> {
			// A missing or non-array data throws, so the reply becomes a network error rather than
			// an empty list; an empty array gives an empty list.
			JSONArray a = r.getJSONArray("data");
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) {
				l.add(item.from(a.getJSONObject(i)));
			}
			return l;
		}, fields);
	}

	// fields 为成对的 名,值；值为 null 的不发送；pic 为图片文件路径
	private void post(String url, final Handler handler, final int ok, final int refuse, final int error,
			final int arg1, final Parse parse, String... fields) {
		RequestParams params = new RequestParams();
		// Walks name,value pairs, so fields must have even length; an odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < fields.length; i += 2) {
			String v = fields[i + 1];
			if (v == null) {
				continue;
			}
			if (fields[i].equals("pic")) {
				File f = new File(v);
				// A path that does not exist sends no pic field at all and raises no error.
				if (f.exists()) {
					params.addBodyParameter("pic", f);
				}
			} else {
				params.addBodyParameter(fields[i], v);
			}
		}
		NetUtils.getInstance().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Preset to the error outcome so any exception below, such as a null or non-JSON
				// body, a missing status or a throwing parse, leaves what as error and obj as
				// NETERROR.
				int what = error;
				Object obj = NETERROR;
				try {
					JSONObject r = new JSONObject(responseInfo.result);
					if (r.getInt("status") == 1) {
						obj = parse == null ? null : parse.from(r);
						// Set only after parse returns, so a failed parse never reports ok.
						what = ok;
					} else {
						// Empty string when the reply has no msg.
						obj = r.optString("msg");
						what = refuse;
					}
				} catch (Exception e) {
					// 无法解析的答复按网络错误处理
				}
				send(handler, what, arg1, obj);
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				send(handler, error, arg1, NETERROR);
			}
		});
	}

	private void send(Handler handler, int what, int arg1, Object obj) {
		if (handler != null) {
			handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}

	// 内容（读物、直播、在追）
	private Base fill(JSONObject o, Base b) {
		b.setId(o.optString("id"));
		b.setTitle(o.optString("title"));
		b.setDescription(o.optString("description"));
		b.setThumb(o.optString("thumb"));
		b.setHits(o.optString("hits"));
		b.setUpdatetime(o.optString("updatetime"));
		b.setComment_count(o.optInt("comment_count"));
		b.setZan_count(o.optInt("zan_count"));
		b.setDuan_count(o.optInt("duan_count"));
		b.setZhui_count(o.optInt("zhui_count"));
		b.setCopyfrom(o.optString("copyfrom"));
		b.setCategory(o.optString("category"));
		b.setCatename(o.optString("catename"));
		if (b instanceof Zhibo) {
			((Zhibo) b).setUser(user(o.optJSONObject("user")));
		}
		if (b instanceof Zaizhui) {
			((Zaizhui) b).setHasUpadte(o.optString("hasUpadte"));
		}
		return b;
	}

	// 用户；userId 取 uid
	private UserInfo user(JSONObject o) {
		// Null in gives null out, so callers can pass optJSONObject results straight through.
		if (o == null) {
			return null;
		}
		UserInfo u = new UserInfo();
		u.setUid(o.optInt("uid"));
		u.setUserId(u.getUid());
		u.setUsername(o.optString("username"));
		u.setThumb(o.optString("thumb"));
		u.setChenhao(o.optString("chenhao"));
		u.setScore(o.optString("score"));
		u.setSignature(o.optString("signature"));
		return u;
	}

	private Second second(JSONObject o) {
		Second s = new Second();
		s.setRank(o.optInt("rank"));
		s.setContent(o.optString("content"));
		s.setThumb(o.optString("thumb"));
		s.setUpdatetime(o.optString("updatetime"));
		return s;
	}

	/**
	 * Builds list elements, submitComment's single reply and the comment inside a MyXiaoxi.
	 */
	private Pinglun pinglun(JSONObject o) {
		Pinglun p = new Pinglun();
		p.setId(o.optString("id"));
		p.setUser(user(o.optJSONObject("user")));
		p.setChenhao(o.optString("chenhao"));
		p.setReplyuser(o.optString("replyuser"));
		p.setContent(o.optString("content"));
		p.setZan_count(o.optInt("zan_count"));
		p.setUpdatetime(o.optString("updatetime"));
		return p;
	}
}
