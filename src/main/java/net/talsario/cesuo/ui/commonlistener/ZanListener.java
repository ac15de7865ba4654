/*
 * Toggles a like on one item when its view is tapped, and keeps the icon, the count text and a
 * per-user flag in SharedPreferences in step with the server. onClick reads the current user
 * again; with no user it sends HANDLER_NOLOGIN to the page's handler, otherwise it passes an add
 * or del request to JSONDataUtils.operZan with this listener's own handler as the callback. On
 * success that handler plays the animation, stores or removes the flag, adjusts the count and
 * flips iszan; on failure it only shows a toast. Because iszan and count change only on success,
 * taps switch between add and del as the server accepts each one.
 */
package net.talsario.cesuo.ui.commonlistener;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.talsario.cesuo.R;
import net.talsario.cesuo.model.UserInfo;
import net.talsario.cesuo.util.HandlerUtils;
import net.talsario.cesuo.util.JSONDataUtils;
import net.talsario.cesuo.util.URLUtils;
import net.talsario.cesuo.util.UserOperUtils;

/**
 * 点赞
 * 
 * @ClassName: ZanListener
 *
 */
public class ZanListener implements View.OnClickListener {

	private Context context;
	/**
	 * The value "0" means there is no parent, and the item's own cid is used as the target id.
	 */
	private String pid; // 父id
	private String cid; // 自己id
	private UserInfo user;
	private String type;
	private boolean iszan; // 是否已赞，为 true 时点击取消赞
	private SharedPreferences sp;
	private ImageView view;
	private TextView tview;
	/**
	 * The starting count comes from the caller and then changes by one with each successful
	 * toggle.
	 */
	private int count; // 赞数
	private Handler pageHandler;
	private JSONDataUtils jsonDataUtils;
	private UserOperUtils userOperUtils;

	public ZanListener(Context context, String pid, String cid, UserInfo user,
			String type, boolean iszan, SharedPreferences sp, ImageView view,
			TextView tview, int count, Handler pageHandler) {
		this.context = context;
		this.pid = pid;
		this.cid = cid;
		this.user = user;
		this.type = type;
		this.iszan = iszan;
		this.sp = sp;
		this.view = view;
		this.tview = tview;
		this.count = count;
		this.pageHandler = pageHandler;

		this.jsonDataUtils = new JSONDataUtils();
		this.userOperUtils = new UserOperUtils(context);
		
	}

	@Override
	public void onClick(View arg0) {
		try {
			// The user is read again on every tap, replacing the one passed to the constructor.
			this.setUser(this.userOperUtils.userAuth());
			if (this.user == null) {
				this.pageHandler.sendEmptyMessage(HandlerUtils.HANDLER_NOLOGIN);
			} else {
				// The numeric user id is turned into a string for the request, for example 7
				// becomes "7".
				String uid = "" + this.user.getUserId();
				String id;
				String status;
				if (!iszan) { // 点赞
					// Both branches pick the id the same way and differ only in status; with pid
					// "12" and cid "34" the id is "12", and with pid "0" it is "34".
					if (!this.pid.equals("0")) { // 针对段的点赞需要使用段的id
						id = this.pid;
					} else {
						id = this.cid;
					}
					status = "add";
				} else { // 取消赞
					if (!this.pid.equals("0")) { // 针对段的点赞需要使用段的id
						id = this.pid;
					} else {
						id = this.cid;
					}
					status = "del";
				}
				// The result goes to this class's handler, not to pageHandler.
				this.jsonDataUtils.operZan(URLUtils.getURLByURLNum(URLUtils.OPERZANNUM), id, uid, this.type,
						status, this.handler);
			}
		} catch (Exception e) {
			// Any exception is only printed, so the user gets neither a message nor a change in
			// the view.
			e.printStackTrace();
		}

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this listener, so it
	 * must be built on the UI thread for the view updates here to be allowed.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HandlerUtils.HANDLER_OPERSUCCESS:
				Animation shake = AnimationUtils.loadAnimation(context,
						R.anim.zan_anim); // 加载动画资源文件
				view.startAnimation(shake); // 给组件播放动画效果

				// The flag key is "uid|id|type"; user 7 liking pid "12" of type "t" stores
				// "7|12|t" as true.
				SharedPreferences.Editor editor = sp.edit();
				int uid = user.getUserId();
				if (!iszan) { // 赞标记
					if (!pid.equals("0"))
						editor.putBoolean(
								"" + uid + "|" + pid + "|" + type, true);
					else
						editor.putBoolean(
								"" + uid + "|" + cid + "|" + type, true);
					view.setImageResource(R.drawable.zan_h);
					// For example, a count of 4 becomes "5赞", and the text is made visible in case
					// it was hidden.
					count++;
					tview.setText(count + "赞");
					tview.setVisibility(View.VISIBLE);
				} else { // 取消赞标记
					if (!pid.equals("0"))
						editor.remove("" + uid + "|" + pid + "|"
								+ type);
					else
						editor.remove("" + uid + "|" + cid + "|"
								+ type);
					view.setImageResource(R.drawable.zan);
					// The count text is lowered, but its visibility is left as it was.
					count--;
					tview.setText(count + "赞");
				}
				// Flipping only after a success makes the next tap send the opposite status.
				iszan = iszan ? false : true;
				// commit writes the flag to storage synchronously, on the handler's thread.
				editor.commit();
				break;
			case HandlerUtils.HANDLER_OPERFAILD:
				// On failure iszan, count and the stored flag stay unchanged, so a retry sends the
				// same status.
				Toast.makeText(
						context,
						context.getResources().getString(R.string.oper_faild)
						, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

}
