package net.talsario.cesuo.common;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

//记录打开的Activity,退出时全部关闭
public class SysApplication {
	private static SysApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private SysApplication() {
	}

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
