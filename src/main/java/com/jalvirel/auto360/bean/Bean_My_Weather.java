/*
 * Plain data holder for a city's weather: the city name, a PM2.5 reading and a list of per-day
 * entries.
 */
package com.jalvirel.auto360.bean;

import java.util.List;

/**
 * 天气
 */
public class Bean_My_Weather {
	private String currentCity;// 城市
	private String pm25;// pm2.5
	/**
	 * Stays null until set, so readers should check before iterating.
	 */
	private List<Bean_My_Weather_WeatherData> weather_data;// 每天天气

	public Bean_My_Weather() {
		super();
	}

	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public List<Bean_My_Weather_WeatherData> getWeather_data() {
		return weather_data;
	}

	public void setWeather_data(List<Bean_My_Weather_WeatherData> weather_data) {
		this.weather_data = weather_data;
	}
}
