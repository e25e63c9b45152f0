/*
 * Fetches weather from a URL the caller supplies and posts it to the handler as what 16. When tag
 * is "1" the response's result is a single object and msg.obj is one WeatherInfo. Otherwise result
 * is an array and msg.obj is a List<WeatherInfo>, so the handler has to check which type obj
 * holds.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.dao.WeatherInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetWeatherRunnable extends BaseRunable {

	private String tag;
	private String url;

	private BaseActivity activity;

	public GetWeatherRunnable(BaseActivity activity, String tag, String url) {

		super(activity);
		this.tag = tag;
		this.url = url;
		this.activity = activity;
	}

	@Override
	protected void perform() throws Exception {

		String result = HttpClientHelper.getResponse(url);
		Message msg = new Message();
		msg.what = 16;
		// Any tag other than "1", including null, takes the array path.
		if (!"1".equals(tag)) {
			JSONArray temp = new JSONObject(result).getJSONArray("result");
			List<WeatherInfo> weaLs = new ArrayList<WeatherInfo>();
			for (int i = 0; i < temp.length(); i++) {
				JSONObject json = temp.getJSONObject(i);
				WeatherInfo weatherInfo = new WeatherInfo();
				weatherInfo.setCitynm(json.getString("citynm"));
				weatherInfo.setTemperature(json.getString("temperature"));
				weatherInfo.setWeather(json.getString("weather"));
				weatherInfo.setWeek(json.getString("week"));
				// The keys wind and winp feed the wind direction and wind power setters.
				weatherInfo.setWind_direction(json.getString("wind"));
				weatherInfo.setWind_power(json.getString("winp"));
				weatherInfo.setTemp_high(json.getString("temp_high"));
				weatherInfo.setDays(json.getString("days"));
				weaLs.add(weatherInfo);
				// The break after index 2 caps the list at three days: seven entries yield indices
				// 0, 1 and 2 and a list of size three.
				if (i == 2) {
					break;
				}
			}
			msg.obj = weaLs;
		} else {
			JSONObject json = new JSONObject(result).getJSONObject("result");
			WeatherInfo weatherInfo = new WeatherInfo();
			weatherInfo.setCitynm(json.getString("citynm"));
			weatherInfo.setTemperature(json.getString("temperature"));
			weatherInfo.setWeather(json.getString("weather"));
			weatherInfo.setWeek(json.getString("week"));
			weatherInfo.setWind_direction(json.getString("wind"));
			weatherInfo.setWind_power(json.getString("winp"));
			weatherInfo.setTemp_high(json.getString("temp_high"));
			weatherInfo.setDays(json.getString("days"));
			msg.obj = weatherInfo;
		}
		activity.handler.sendMessage(msg);
	}

}
