// Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: sets the @ViewInject fields by reflection.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	private ViewUtils() {
	}

	// Activity：在 setContentView 之后调用
	public static void inject(Activity activity) {
		inject(activity, activity, null);
	}

	// Fragment 等：从 inflate 出来的根 View 里找
	public static void inject(Object handler, View view) {
		inject(handler, null, view);
	}

	private static void inject(Object handler, Activity activity, View view) {
		// 包括父类里声明的字段
		for (Class<?> c = handler.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			injectFields(c, handler, activity, view);
		}
	}

	private static void injectFields(Class<?> c, Object handler, Activity activity, View view) {
		for (Field field : c.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View found = activity != null ? activity.findViewById(inject.value()) : view.findViewById(inject.value());
			if (found == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, found);
			} catch (Exception e) {
				// 类型不符等：字段保持 null
				Log.e("ViewUtils", "inject " + field.getName() + " failed", e);
			}
		}
	}
}
