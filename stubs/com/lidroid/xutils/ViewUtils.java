// 替代 xUtils 2 (com.lidroid.xutils) 的 ViewUtils：用反射按注解注入 View 和事件
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnScroll;
import com.lidroid.xutils.view.annotation.event.OnScrollStateChanged;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ViewUtils {

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(final Object handler, View root) {
		try {
			for (Field f : handler.getClass().getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					f.setAccessible(true);
					// Unlike xUtils 2, which skips an id that finds no view and only logs a failed
					// injection, this stub sets the field to whatever findViewById returns, null
					// included, and rethrows failures.
					f.set(handler, root.findViewById(vi.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		// 同一列表的 OnScroll / OnScrollStateChanged 共用一个监听：[0] onScroll, [1] onScrollStateChanged
		Map<Integer, Method[]> scrolls = new HashMap<Integer, Method[]>();
		for (final Method m : handler.getClass().getDeclaredMethods()) {
			m.setAccessible(true);
			OnClick click = m.getAnnotation(OnClick.class);
			if (click != null) {
				for (int id : click.value()) {
					View v = root.findViewById(id);
					if (v != null)
						v.setOnClickListener(view -> call(m, handler, view));
				}
			}
			OnScroll scroll = m.getAnnotation(OnScroll.class);
			if (scroll != null)
				for (int id : scroll.value())
					scrolls.computeIfAbsent(id, k -> new Method[2])[0] = m;
			OnScrollStateChanged state = m.getAnnotation(OnScrollStateChanged.class);
			if (state != null)
				for (int id : state.value())
					scrolls.computeIfAbsent(id, k -> new Method[2])[1] = m;
		}
		for (Map.Entry<Integer, Method[]> e : scrolls.entrySet()) {
			AbsListView list = (AbsListView) root.findViewById(e.getKey());
			if (list == null)
				continue;
			final Method[] ms = e.getValue();
			list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int first, int count, int total) {
					if (ms[0] != null)
						call(ms[0], handler, view, first, count, total);
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (ms[1] != null)
						call(ms[1], handler, view, scrollState);
				}
			});
		}
	}

	private static void call(Method m, Object handler, Object... args) {
		try {
			m.invoke(handler, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			if (t instanceof Error)
				throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
