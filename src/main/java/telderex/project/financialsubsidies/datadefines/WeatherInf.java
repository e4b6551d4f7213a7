/*
 * Parses the weather service's JSON into an array of DayWeather and rejects the whole reply on any
 * structural failure. resolveWeatherInf walks error, then results[0], then weather_data. For each
 * day it copies the temperature taken from the date, plus the temperature, weather, wind and
 * dayPictureUrl strings, into a new DayWeather. It sets that object's fields directly because the
 * nested class exposes only getters.
 */
package telderex.project.financialsubsidies.datadefines;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather service's JSON reply: one DayWeather per entry of results[0].weather_data, today
 * first. String values are trimmed, and a missing value is an empty string.
 */
public class WeatherInf {
	// Today's date text carries the current temperature, e.g. "周一 01月06日 (实时：-5℃)".
	private static final Pattern PATTERN_NOW = Pattern.compile("实时：\\s*(-?\\d+℃)");

	/**
	 * Starts as an empty array, so getWeatherInfs never returns null on an instance; a parsed
	 * instance always has at least one entry.
	 */
	private DayWeather[] weatherInfs = new DayWeather[0];

	public DayWeather[] getWeatherInfs() {
		return this.weatherInfs;
	}

	/**
	 * Null when the text is not JSON, when error is not 0, or when there are no results or no
	 * days.
	 */
	public static WeatherInf resolveWeatherInf(String json) {
		try {
			JSONObject jsonTotal = new JSONObject(json);
			// A missing error key reads as -1 and is rejected like any other nonzero code.
			if (jsonTotal.optInt("error", -1) != 0) {
				return null;
			}
			JSONArray results = jsonTotal.optJSONArray("results");
			if (results == null || results.length() <= 0) {
				return null;
			}
			// Only the first result is used; if that entry is not an object, getJSONObject throws
			// JSONException and the method returns null.
			JSONArray days = results.getJSONObject(0).optJSONArray("weather_data");
			if (days == null || days.length() <= 0) {
				return null;
			}
			WeatherInf ret = new WeatherInf();
			ret.weatherInfs = new DayWeather[days.length()];
			for (int i = 0; i < days.length(); i++) {
				JSONObject day = days.getJSONObject(i);
				DayWeather dayWeather = new DayWeather();
				// optString gives an empty string for a missing date, so the match fails and the
				// current temperature stays empty. The captured group is not trimmed, but the
				// pattern admits no spaces inside it.
				Matcher matcher = PATTERN_NOW.matcher(day.optString("date"));
				dayWeather.tempertureNow = matcher.find() ? matcher.group(1) : "";
				dayWeather.tempertureOfDay = day.optString("temperature").trim();
				dayWeather.weather = day.optString("weather").trim();
				dayWeather.wind = day.optString("wind").trim();
				dayWeather.picture = day.optString("dayPictureUrl").trim();
				ret.weatherInfs[i] = dayWeather;
			}
			return ret;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static class DayWeather {
		private String tempertureNow = "";
		private String tempertureOfDay = "";
		private String weather = "";
		private String wind = "";
		private String picture = "";

		/**
		 * "N℃" from today's date text; empty for the other days.
		 */
		public String getTempertureNow() {
			return this.tempertureNow;
		}

		public String getTempertureOfDay() {
			return this.tempertureOfDay;
		}

		public String getWeather() {
			return this.weather;
		}

		public String getWind() {
			return this.wind;
		}

		public String getPicture() {
			return this.picture;
		}
	}
}
