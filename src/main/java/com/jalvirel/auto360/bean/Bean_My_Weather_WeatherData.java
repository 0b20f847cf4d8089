/*
 * Plain data holder for one day's forecast: date, day and night picture addresses, weather text,
 * wind and temperature. Every value is kept as the string it arrives as, so callers must parse any
 * value they need as a number.
 */
package com.jalvirel.auto360.bean;

/**
 * 一天的天气
 */
public class Bean_My_Weather_WeatherData {
	private String date;// 日期
	private String dayPictureUrl;// 白天图片
	private String nightPictureUrl;// 夜间图片
	private String weather;// 天气
	private String wind;// 风力
	private String temperature;// 温度

	public Bean_My_Weather_WeatherData() {
		super();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDayPictureUrl() {
		return dayPictureUrl;
	}

	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}

	public String getNightPictureUrl() {
		return nightPictureUrl;
	}

	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getWind() {
		return wind;
	}

	public void setWind(String wind) {
		this.wind = wind;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
