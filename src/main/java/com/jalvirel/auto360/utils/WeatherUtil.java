/*
 * Maps a weather description such as 多云转阴 to a drawable id. A text containing 转 is split at its
 * first 转 into a starting and a following part; a few pairs get their own transition icon, and
 * every other text is matched whole, or by its starting part, in getImagId, which checks keywords
 * in a fixed order.
 */
package com.jalvirel.auto360.utils;

import com.jalvirel.auto360.R;

/**
 * 天气文字（百度天气，如"多云转阴"）对应的图标
 */
public class WeatherUtil {

	public static int getImagIdByWeather(String weather) {
		if (weather == null) {
			return R.drawable.ic_weather_default;
		}
		// indexOf finds the first 转 only, so for A转B转C the following part is B转C.
		int turn = weather.indexOf("转");
		if (turn < 0) {
			return getImagId(weather);
		}
		String from = weather.substring(0, turn);
		String to = weather.substring(turn + 1);
		// A fog start whose following part matches none of the three checks, such as 雾转雪, drops
		// through to the later rules and ends as the plain fog icon.
		if (from.contains("雾")) {
			if (to.contains("雨")) {
				return R.drawable.ic_weather_fog_to_rain;
			} else if (to.contains("晴")) {
				return R.drawable.ic_weather_fog_to_sunny;
			} else if (to.contains("云") || to.contains("阴")) {
				return R.drawable.ic_weather_fog_to_cloudy;
			}
		}
		// 多云转阴 matches here, since both halves are cloud words and differ; 多云转多云 does not, and
		// falls through to getImagId("多云").
		if (isCloud(from) && isCloud(to) && !from.equals(to)) {
			return R.drawable.ic_weather_cloudy_to_overcast;
		}
		// Only the exact pairs 晴转多云 and 多云转晴 get the partly cloudy icon; 晴转阴 ends as sunny through
		// getImagId("晴").
		if ((from.equals("晴") && to.equals("多云")) || (from.equals("多云") && to.equals("晴"))) {
			return R.drawable.ic_weather_small_cloudy;
		}
		// 其他的按前半段（当前天气）
		return getImagId(from);
	}

	private static boolean isCloud(String weather) {
		return weather.equals("多云") || weather.equals("阴");
	}

	private static int getImagId(String weather) {
		// Order matters: 雷阵雨 contains 雨 but hits 雷 first, and 雨夹雪 reaches the snow branch before
		// the rain branch, giving light snow.
		if (weather.contains("雷")) {
			return R.drawable.ic_weather_thunder_shower;
		} else if (weather.contains("雪")) {
			if (weather.contains("中雪") || weather.contains("大雪") || weather.contains("暴雪")) {
				return R.drawable.ic_weather_moderate_snow;
			}
			return R.drawable.ic_weather_light_snow;
		} else if (weather.contains("雨")) {
			if (weather.contains("大雨") || weather.contains("暴雨")) {
				return R.drawable.ic_weather_heavy_rain;
			} else if (weather.contains("中雨")) {
				return R.drawable.ic_weather_moderate_rain;
			}
			return R.drawable.ic_weather_light_rain;
		} else if (weather.contains("霾") || weather.contains("沙") || weather.contains("尘")) {
			return R.drawable.ic_weather_haze;
		} else if (weather.contains("雾")) {
			return R.drawable.ic_weather_fog;
		} else if (weather.contains("阴")) {
			// 没有单独的阴天图标
			return R.drawable.ic_weather_cloudy_to_overcast;
		} else if (weather.contains("云")) {
			return R.drawable.ic_weather_cloudy;
		} else if (weather.contains("晴")) {
			return R.drawable.ic_weather_sunny;
		}
		return R.drawable.ic_weather_default;
	}
}
