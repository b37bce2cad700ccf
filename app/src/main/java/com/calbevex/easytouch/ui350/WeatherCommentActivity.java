/*
 * Shows a floating weather window with current conditions, air quality and a forecast grid of up
 * to six cells, opened through the static show method. onCreate turns off auto-rotation for the
 * window's lifetime, binds the views, and then either asks WeatherManager for fresh data or shows
 * the cached result, depending on how old the stored update time is and whether the cached city
 * still matches. Every result path ends in showWeather, which fills the header views and installs
 * a ForecastAdapter for the grid. Pull-to-refresh repeats the request, either through
 * WeatherLocator or through WeatherManager. dismiss restores the rotation setting, and onStart and
 * onStop broadcast to EasyTouchService when the window appears and goes away.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.t;
import com.nostra13.universalimageloader.core.c_2;
import com.nostra13.universalimageloader.core.display.c;
import com.calbevex.assistivetouch.R;
import com.calbevex.assistivetouch.bean.ForecastInfo;
import com.calbevex.assistivetouch.bean.WeatherInfo;
import com.calbevex.assistivetouch.location.WeatherLocator;
import com.calbevex.assistivetouch.config.ThemeSettings;
import com.calbevex.assistivetouch.manager.WeatherManager;
import com.calbevex.assistivetouch.util.DateUtil;
import com.calbevex.assistivetouch.util.ImageLoadHelper;
import com.calbevex.assistivetouch.util.NetworkUtil;
import com.calbevex.assistivetouch.util.ResourceUtil;
import com.calbevex.assistivetouch.ui.ListenHomeDialog;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.log.Logger;
import com.calbevex.simpletools.common.prefs.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Presented as a system-level window rather than a normal screen, so it has show, dismiss and
 * isShowing but relies on the context passed to show for resources, settings and broadcasts.
 */
public class WeatherCommentActivity extends ListenHomeDialog implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
	private static String lastLocation = "";
	private static boolean loadingFlag = false;
	private GridView forecastGrid;
	private ImageView locationIcon;
	private TextView cityText;
	private TextView temperatureText;
	private TextView rainText;
	private TextView humidityText;
	private TextView windText;
	private TextView uvText;
	private ImageView weatherIcon;
	private TextView airDescText;
	private TextView updateText;
	private LinearLayout rainLayout;
	private LinearLayout rainChartLayout;
	private SwipeRefreshLayout refreshLayout;
	private Context context;
	/**
	 * Set by each call to show, replacing any earlier window. isActive reads it, so it reflects
	 * only the most recently created instance.
	 */
	static WeatherCommentActivity instance;
	private c_2 displayOptions;
	private c_2 listDisplayOptions;
	private ForecastAdapter adapter;
	/**
	 * Copied from the "weather_last_time_update" preference just before each showWeather call.
	 * showWeather measures the "updated ... ago" label from it, so it must be refreshed first or
	 * the label shows the previous age.
	 */
	private long lastUpdateTime = 0;
	private static final String TAG = WeatherCommentActivity.class
			.getSimpleName();
	private LinearLayout airQualityLayout;
	private LinearLayout airQualityPm25Layout;
	private TextView airQualityText;
	private TextView pm25Text;
	private View airQualityView;
	/**
	 * One listener shared by the main icon and every grid cell, so all loaded icons get the same
	 * background clearing.
	 */
	private com.nostra13.universalimageloader.core.e.a_2 imageListener = new ImageLoadListener();
	/**
	 * True only when onCreate found auto-rotation on and switched it off. dismiss uses it to
	 * switch rotation back on and leaves the setting alone otherwise.
	 */
	private boolean autoRotate = false;
	/**
	 * Passed unchanged to every WeatherManager.requestWeather call from this window, both at
	 * creation and on manual refresh when auto-locate is off.
	 */
	private String locationKey;

	/**
	 * False both when no window has been created and when the last one is no longer showing.
	 */
	public static boolean isActive() {
		return instance != null && instance.isShowing();
	}

	/**
	 * Creates a new window each time and shows it. The old instance is not dismissed here.
	 */
	public static void show(Context context, String location) {
		instance = new WeatherCommentActivity(context, location);
		instance.show();
	}

	/**
	 * The theme is looked up by name at runtime through ResourceUtil rather than through a
	 * generated R constant.
	 */
	private WeatherCommentActivity(Context context, String location) {
		super(context, ResourceUtil.getIdentifier(context,
				"style", "WeatherDialog"));
		this.locationKey = location;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window types can draw above other apps without an Activity. ThemeSettings decides
		// which one is used.
		if (ThemeSettings.getInstance().useSystemErrorWindow()) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// Turns auto-rotation off while the window is open and remembers it in autoRotate. If the
		// setting is missing, the exception is only logged, autoRotate stays false and rotation is
		// left as it was.
		try {
			int autoRotateSetting = Settings.System.getInt(
					context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION);
			if (autoRotateSetting == 1) {
				autoRotate = true;
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.ACCELEROMETER_ROTATION, 0);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
		setContentView(R.layout.activity_weather_comment);
		forecastGrid = (GridView) findViewById(R.id.gv_weather);
		rainLayout = (LinearLayout) findViewById(R.id.ll_rain);
		rainChartLayout = (LinearLayout) findViewById(R.id.ll_rain_chart);
		locationIcon = (ImageView) findViewById(R.id.iv_weather_location);
		findViewById(R.id.iv_setting).setOnClickListener(this);
		updateText = (TextView) findViewById(R.id.tv_update);
		temperatureText = (TextView) findViewById(R.id.tv_temperature);
		cityText = (TextView) findViewById(R.id.tv_city);
		uvText = (TextView) findViewById(R.id.tv_uv);
		rainText = (TextView) findViewById(R.id.tv_rain);
		humidityText = (TextView) findViewById(R.id.tv_humidity);
		windText = (TextView) findViewById(R.id.tv_wind);
		airDescText = (TextView) findViewById(R.id.tv_air_dsc);
		rainLayout.setOnClickListener(this);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.id_swipe_ly);
		airQualityLayout = (LinearLayout) findViewById(R.id.ll_air_quality);
		airQualityPm25Layout = (LinearLayout) findViewById(R.id.ll_air_quality_pm25);
		airQualityText = (TextView) findViewById(R.id.tv_air_quality);
		pm25Text = (TextView) findViewById(R.id.tv_pm25);
		airQualityView = findViewById(R.id.view_air_quality);
		weatherIcon = (ImageView)findViewById(R.id.iv_weather);

		// Samsung devices on API 21 and 22 get a separate spinner color. All other devices use the
		// primary client color.
		if ("samsung".equalsIgnoreCase(Build.BRAND)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			refreshLayout.setColorSchemeResources(R.color.weather_color_swipe);
		} else {
			refreshLayout
					.setColorSchemeResources(R.color.client_colorPrimary);
		}
		refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
		refreshLayout.setOnRefreshListener(this);
		cityText.setText(R.string.position_in);
		// The two option sets are built the same way and differ only in h: false for the main
		// icon, true for the grid cells. Both decode as RGB_565.
		c_2.a_2 displayOptionsBuilder = new c_2.a_2();
		displayOptionsBuilder.b = R.drawable.icon_weather;
		displayOptionsBuilder.c = R.drawable.icon_weather;
		displayOptionsBuilder.q = new c();
		displayOptionsBuilder.h = false;
		displayOptions = displayOptionsBuilder.a().a(Bitmap.Config.RGB_565).b();
		c_2.a_2 listDisplayOptionsBuilder = new c_2.a_2();
		listDisplayOptionsBuilder.b = R.drawable.icon_weather;
		listDisplayOptionsBuilder.c = R.drawable.icon_weather;
		listDisplayOptionsBuilder.q = new c();
		listDisplayOptionsBuilder.h = true;
		listDisplayOptions = listDisplayOptionsBuilder.a().a(Bitmap.Config.RGB_565).b();
		// This cached result is captured before any request. The callbacks below fall back to it
		// when the server does not answer with code "200".
		String city = WeatherManager.getInstance(context).getLastCity();
		final WeatherInfo weather = WeatherManager.getInstance(context).getCachedWeather(city);
		// Fetches fresh data when nothing was ever stored (time 0), when the last update is more
		// than one hour old, or when the cached result has no city or its city id differs from
		// WeatherLocator's current city. For example, an update stored 61 minutes ago triggers a
		// request even if the city matches. A null cached result with a recent time skips the
		// request.
		if (Prefs
				.getLong("weather_last_time_update", 0L) == 0
				|| System.currentTimeMillis()
						- Prefs.getLong("weather_last_time_update",
								0L) > DateUtils.HOUR_IN_MILLIS
				|| (weather != null && (weather.city == null || !weather.city.id
						.equals(WeatherLocator.getCurrentCityId())))) {
			// While the request runs, the location icon shows a rotating refresh image.
			// showWeather clears the animation once a result arrives.
			Animation refreshAnima = AnimationUtils.loadAnimation(
					context, R.anim.refresh_rotating);
			LinearInterpolator lin = new LinearInterpolator();
			refreshAnima.setInterpolator(lin);
			cityText.setText(context.getResources().getString(
					R.string.position_in));
			locationIcon.setImageResource(R.drawable.icon_weather_refresh);
			locationIcon.startAnimation(refreshAnima);
			final long startTime = System.currentTimeMillis();
			// Both callbacks store the update time before calling showWeather. Any result without
			// code "200" shows the error label and falls back to the cached weather captured
			// above, which may be null and then gives the placeholder grid.
			WeatherManager.WeatherCallback callback = new WeatherManager.WeatherCallback() {

				@Override
				public void onSuccess(WeatherInfo result) {
					lastUpdateTime = Prefs.getLong("weather_last_time_update",
							0L);
					if (result != null
							&& result.code.equals("200")) {
						showWeather(result, 1);
					} else {
						if (result != null
								&& result.code.equals("500")) {
						}
						cityText.setText(R.string.position_error);
						showWeather(weather, 1);
						Toast toast = Toast.makeText(context,
								R.string.toast_server_error,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.BOTTOM, 0, 10);
						toast.show();
					}
					new StringBuilder("success")
							.append(System.currentTimeMillis() - startTime);
				}

				@Override
				public void onError(t error, WeatherInfo result) {
					new StringBuilder("falie")
							.append(System.currentTimeMillis() - startTime);
					lastUpdateTime = Prefs.getLong("weather_last_time_update",
							0L);
					if (result != null
							&& result.code.equals("200")) {
						showWeather(result, 1);
					} else {
						if (result != null
								&& result.code.equals("500")) {
						}
						cityText.setText(R.string.position_error);
						showWeather(weather, 1);
					}
					if (!NetworkUtil.isNetworkAvailable(getContext())) {
						Toast toast = Toast
								.makeText(
										context,
										R.string.load_theme_edit_icon_network_error,
										Toast.LENGTH_LONG);
						toast.setGravity(Gravity.BOTTOM, 0, 10);
						toast.show();
					} else {
						Toast toast = Toast.makeText(context,
								R.string.toast_server_error,
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.BOTTOM, 0, 10);
						toast.show();
					}
				}
			};
			WeatherManager.getInstance(context).requestWeather(locationKey,
					callback);
		} else {
			// Cached path: source 2 makes showWeather load the main icon at once. A cached result
			// without code "200" is not shown, and the placeholder grid is used instead.
			lastUpdateTime = Prefs.getLong("weather_last_time_update",0L);
			if (weather != null && weather.code.equals("200")) {
				showWeather(weather, 2);
			} else {
				if (weather != null && weather.code.equals("500")) {
				}
				cityText.setText(R.string.position_error);
				showWeather(null, 2);
			}
			// The network error toast also appears when there is no cached weather at all, even
			// with a working connection.
			if (!NetworkUtil.isNetworkAvailable(getContext())
					|| weather == null) {
				Toast toast = Toast
						.makeText(
								context,
								R.string.load_theme_edit_icon_network_error,
								Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM, 0, 10);
				toast.show();
			}
		}
	}

	/**
	 * Created with no Looper argument, so it posts to the thread that builds this window. It is
	 * used for the delayed icon load and is passed to WeatherLocator.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Fills every view from a result, or with a null result shows only the placeholder grid of
	 * weekdays and dates. source 1 means the result came from a request, source 2 means it came
	 * from the cache.
	 */
	private void showWeather(final WeatherInfo weather, int source) {
		if (weather != null) {
			// Age picks one unit: under 1 minute gives "just now", under 1 hour gives minutes,
			// under 1 day gives hours, under 30 days gives days, and under 360 days gives 30-day
			// months. For example, 125 minutes gives 125/60 = 2 hours. A negative age clears the
			// label, and ages of 360 days or more leave it unchanged.
			long age = System.currentTimeMillis() - lastUpdateTime;
			if (age < 0) {
				updateText.setText("");
			} else if (age < DateUtils.MINUTE_IN_MILLIS) {
				updateText.setText(R.string.update_just_now);
			} else if (age < DateUtils.HOUR_IN_MILLIS) {
				long min = age / DateUtils.MINUTE_IN_MILLIS;
				updateText.setText(getContext().getResources().getString(
						R.string.update_just)
						+ min
						+ getContext().getResources().getString(
								R.string.update_just_min));
			} else if (age < DateUtils.DAY_IN_MILLIS) {
				long hour = age / DateUtils.HOUR_IN_MILLIS;
				updateText.setText(getContext().getResources().getString(
						R.string.update_just)
						+ hour
						+ getContext().getResources().getString(
								R.string.update_just_hour));
			} else if (age < 30 * DateUtils.DAY_IN_MILLIS) {
				long day = age / DateUtils.DAY_IN_MILLIS;
				updateText.setText(getContext().getResources().getString(
						R.string.update_just)
						+ day
						+ getContext().getResources().getString(
								R.string.update_just_day));
			} else if (age < 12 * 30 * DateUtils.DAY_IN_MILLIS) {
				long month = age / (30 * DateUtils.DAY_IN_MILLIS);
				updateText.setText(getContext().getResources().getString(
						R.string.update_just)
						+ month
						+ getContext().getResources().getString(
								R.string.update_just_month));
			}
			// These visibilities are reset on every result, so the grid always shows and the rain
			// views stay hidden.
			rainChartLayout.setVisibility(View.GONE);
			forecastGrid.setVisibility(View.VISIBLE);
			rainLayout.setVisibility(View.INVISIBLE);
			// A result that names no city leaves the city label as it was.
			if (weather.city != null) {
				cityText.setText(weather.city.name);
			}
			// An empty or "null" temperature leaves the previous text in place.
			if (weather.temperature.equals("") || weather.temperature.equals("null")) {

			} else {
				if (Prefs.getInt("weather_temp_unit", 0) == 1) {
					// Unit 1 converts to Fahrenheit and truncates. For example, 21.5 gives 21.5 ×
					// 1.8 + 32 = 70.7, which is shown as "70°F".
					float celsius = Float.valueOf(weather.temperature);
					int fahrenheit = (int) (celsius * 1.8f + 32);
					temperatureText.setText(fahrenheit + "°F");
				} else {
					temperatureText.setText(weather.temperature + "°C");
				}
			}
			airDescText.setText(weather.airDescription);
			humidityText.setText(weather.humidity);
			uvText.setText(weather.uv.desc);
			// aqi holds comma-separated parts: the first is the number shown as PM2.5, the second
			// is the text shown as quality. A non-numeric first part leaves aqi at -1, and the
			// layout is then hidden. A visible layout needs at least two parts.
			if (!TextUtils.isEmpty(weather.aqi)) {
				//判断是否有AQI信息时只用PM25的值来判断
				int aqi = -1;
				try {
					aqi = Integer.valueOf(weather.aqi.split(",")[0]);
				} catch (NumberFormatException e) {
					e.printStackTrace();
					airQualityLayout.setVisibility(View.GONE);
					Logger.logException(TAG, e);
				}
				if (aqi < 0) {
					airQualityLayout.setVisibility(View.GONE);
				} else {
					airQualityLayout.setVisibility(View.VISIBLE);
					airQualityText.setText(weather.aqi.split(",")[1]);
					pm25Text.setText("PM2.5:" + weather.aqi.split(",")[0]);
				}
				// Color bands: above 0 and under 50, then 50–99, 100–149, 150–199, 200–299, and
				// 300 or more. For example, 75 gets weather_color_2. A value of exactly 0 matches
				// no band, so the earlier colors remain.
				if (aqi < 50 && aqi > 0) {
					pm25Text.setTextColor(getContext().getResources().getColor(
							R.color.weather_color_1));
					airQualityText.setTextColor(getContext().getResources()
							.getColor(R.color.weather_color_1));
					airQualityView.setBackgroundResource(R.color.weather_color_1);
				} else if (aqi < 100 && aqi >= 50) {
					pm25Text.setTextColor(getContext().getResources().getColor(
							R.color.weather_color_2));
					airQualityText.setTextColor(getContext().getResources()
							.getColor(R.color.weather_color_2));
					airQualityView.setBackgroundResource(R.color.weather_color_2);
				} else if (aqi < 150 && aqi >= 100) {
					pm25Text.setTextColor(getContext().getResources().getColor(
							R.color.weather_color_3));
					airQualityText.setTextColor(getContext().getResources()
							.getColor(R.color.weather_color_3));
					airQualityView.setBackgroundResource(R.color.weather_color_3);
				} else if (aqi < 200 && aqi >= 150) {
					pm25Text.setTextColor(getContext().getResources().getColor(
							R.color.weather_color_4));
					airQualityText.setTextColor(getContext().getResources()
							.getColor(R.color.weather_color_4));
					airQualityView.setBackgroundResource(R.color.weather_color_4);
				} else if (aqi < 300 && aqi >= 200) {
					pm25Text.setTextColor(getContext().getResources().getColor(
							R.color.weather_color_5));
					airQualityText.setTextColor(getContext().getResources()
							.getColor(R.color.weather_color_5));
					airQualityView.setBackgroundResource(R.color.weather_color_5);
				} else if (aqi >= 300) {
					pm25Text.setTextColor(getContext().getResources().getColor(
							R.color.weather_color_6));
					airQualityText.setTextColor(getContext().getResources()
							.getColor(R.color.weather_color_6));
					airQualityView.setBackgroundResource(R.color.weather_color_6);
				}
			} else {
				airQualityLayout.setVisibility(View.GONE);
			}
			// The location icon shows only while auto-locate is enabled.
			if (WeatherLocator.isAutoLocateEnabled()) {
				locationIcon.setImageResource(R.drawable.icon_weather_location);
				locationIcon.setVisibility(View.VISIBLE);
			} else {
				locationIcon.setVisibility(View.INVISIBLE);
			}
			// Stops the refresh spinner started by onCreate or onRefresh and swaps back to the
			// location image. This runs after the visibility choice above, so the image is reset
			// even when the icon is hidden.
			if (locationIcon != null
					&& locationIcon.getAnimation() != null) {
				locationIcon.clearAnimation();
				locationIcon.setImageResource(R.drawable.icon_weather_location);
			}
			windText.setText(weather.windDirection + " " + weather.windPower);
			// A new adapter is built for each result, so the grid never shows cells from an
			// earlier result.
			adapter = new ForecastAdapter(weather, weather.forecasts);
			forecastGrid.setAdapter(adapter);
			// Results that come back from a request (source 1) load the main icon 100 ms later
			// through the handler. The cached path (source 2) loads it at once.
			if (source == 1) {
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						ImageLoadHelper.getInstance(context).displayImage(weather.iconUrl + weather.iconCode
								+ ".png", weatherIcon, displayOptions,
								imageListener);
					}
				}, 100);
			} else {
				ImageLoadHelper.getInstance(context).displayImage(weather.iconUrl + weather.iconCode
						+ ".png", weatherIcon, displayOptions,
						imageListener);
			}
		} else {
			// Placeholder mode: the grid shows local weekday and date labels without temperatures,
			// and the location icon is hidden.
			locationIcon.setVisibility(View.INVISIBLE);
			forecastGrid.setVisibility(View.VISIBLE);
			List<String> weekList = DateUtil.getWeekdays(getContext());
			List<String> dateList = DateUtil.getDates();
			adapter = new ForecastAdapter(weekList, dateList);
			forecastGrid.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting: {
			Intent intent = new Intent(context, WeatherSettingActivity.class);
			// A new task is required to start an activity from a context that is not itself an
			// Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			dismiss();
		}
			break;
		case R.id.ll_rain: {
			forecastGrid.setVisibility(View.VISIBLE);
			rainLayout.setVisibility(View.INVISIBLE);
			adapter.notifyDataSetChanged();
		}
			break;
		}
	}

	/**
	 * Works in two modes chosen by the constructor. With weather it draws forecast items, and with
	 * null weather it draws placeholder weekday and date lists.
	 */
	final class ForecastAdapter extends BaseAdapter {

		private List<String> weekdays;
		private List<String> dates;
		private ArrayList<ForecastInfo> items;
		private WeatherInfo weather;

		public ForecastAdapter(WeatherInfo weather, ArrayList<ForecastInfo> items) {
			this.items = items;
			this.weather = weather;
		}

		public ForecastAdapter(List<String> weekList, List<String> dateList) {
			this.weekdays = weekList;
			this.dates = dateList;
		}

		@Override
		public int getCount() {
			// At most six cells. With no items (placeholder mode) it is always six, so the weekday
			// and date lists must each have at least six entries.
			return items != null && items.size() <= 6 ? items.size() : 6;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is stored as the view's tag, so recycled cells skip the findViewById
			// lookups.
			ViewHolder viewHolder = null;
			if (convertView != null) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View
						.inflate(context, R.layout.item_weather, null);
				viewHolder = new ViewHolder();
				viewHolder.weekdayText = (TextView) convertView
						.findViewById(R.id.tv_weekday);
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewHolder.weatherIcon = (ImageView) convertView
						.findViewById(R.id.iv_weather);
				viewHolder.maxTempText = (TextView) convertView
						.findViewById(R.id.tv_max_temperature);
				viewHolder.minTempText = (TextView) convertView
						.findViewById(R.id.tv_min_temperature);
				viewHolder.lineView = convertView.findViewById(R.id.view_line);
				convertView.setTag(viewHolder);
			}
			// Recycled cells keep their old visibility, so both branches must set it. Only the
			// first cell hides its line.
			if (position == 0) {
				viewHolder.lineView.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
			// Data mode assumes items is non-null and has an entry for each position that getCount
			// reports.
			if (weather != null) {
				ForecastInfo weatherItem = items.get(position);
				// dateInfo is split on commas. Part 1 is the date and part 2 is the weekday, so at
				// least three parts are needed.
				String[] params = weatherItem.dateInfo.split(",");
				if (weatherItem.maxTemperature.equals("")
						|| weatherItem.maxTemperature.equals("null")) {
					viewHolder.maxTempText.setText("_ _°");
				} else {
					if (Prefs
							.getInt("weather_temp_unit", 0) == 1) {
						float celsius = Float.valueOf(weatherItem.maxTemperature);
						int fahrenheit = (int) (celsius * 1.8f + 32);
						viewHolder.maxTempText.setText(fahrenheit + "°");
					} else {
						viewHolder.maxTempText.setText(weatherItem.maxTemperature + "°");
					}
				}
				if (weatherItem.minTemperature.equals("")
						|| weatherItem.minTemperature.equals("null")) {
					viewHolder.minTempText.setText("_ _°");
				} else {
					if (Prefs
							.getInt("weather_temp_unit", 0) == 1) {
						float celsius = Float.valueOf(weatherItem.minTemperature);
						int fahrenheit = (int) (celsius * 1.8f + 32);
						viewHolder.minTempText.setText(fahrenheit + "°");
					} else {
						viewHolder.minTempText.setText(weatherItem.minTemperature + "°");
					}
				}
				viewHolder.dateText.setText(params[1]);
				viewHolder.weekdayText.setText(params[2]);
				ImageLoadHelper.getInstance(context).displayImage(weather.iconUrl
						+ items.get(position).iconCode + ".png",
						viewHolder.weatherIcon, listDisplayOptions,
						imageListener);
			} else {
				// Cell 0 always reads "today". Later cells take the weekday at the same index, so
				// index 0 of weekdays is never shown.
				if (position == 0) {
					viewHolder.weekdayText
							.setText(R.string.str_today);
				} else {
					viewHolder.weekdayText.setText(weekdays.get(position));
				}
				viewHolder.dateText.setText(dates.get(position));
				viewHolder.weatherIcon.setImageResource(R.drawable.icon_weather);
			}
			return convertView;
		}

		final class ViewHolder {
			TextView weekdayText;
			TextView dateText;
			ImageView weatherIcon;
			TextView maxTempText;
			TextView minTempText;
			View lineView;
		}
	}

	/**
	 * Restores auto-rotation only if onCreate turned it off. The settings button and the back key
	 * both close through here, so they restore it too.
	 */
	@Override
	public void dismiss() {
		if (autoRotate) {
			// 恢复自动旋转
			Settings.System.putInt(context.getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 1);
		}
		super.dismiss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so that closing always goes through dismiss.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "manual_refresh");
		com.analytics.event.EventAgent.onEvent(context, "weather_panel", params);
		Animation refreshAnima = AnimationUtils.loadAnimation(context,
				R.anim.refresh_rotating);
		LinearInterpolator lin = new LinearInterpolator();
		refreshAnima.setInterpolator(lin);
		cityText.setText(context.getResources().getString(
				R.string.position_in));
		locationIcon.setVisibility(View.VISIBLE);
		locationIcon.setImageResource(R.drawable.icon_weather_refresh);
		locationIcon.startAnimation(refreshAnima);
		// The located result is saved through WeatherLocator before anything is shown.
		if (WeatherLocator.isAutoLocateEnabled()) {
			WeatherLocator locator = new WeatherLocator(getContext(),
					handler);
			locator.locate(-1,
					new WeatherManager.WeatherCallback() {

						@Override
						public void onSuccess(WeatherInfo result) {
							WeatherLocator.saveLocatedWeather(result);
							if (locationIcon != null
									&& locationIcon.getAnimation() != null) {
								locationIcon.clearAnimation();
								locationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							// On a non-"200" success, the cached weather for the last city is
							// shown instead. This is read after the request, so it reflects any
							// update the request made.
							String city = WeatherManager.getInstance(context).getLastCity();
							WeatherInfo weather = WeatherManager.getInstance(context).getCachedWeather(city);
							lastUpdateTime = Prefs.getLong(
									"weather_last_time_update", 0L);
							if (result != null && result.code.equals("200")) {
								showWeather(result, 1);
							} else {
								if (result != null && result.code.equals("500")) {
								}
								cityText.setText(R.string.position_error);
								showWeather(weather, 1);
								Toast toast = Toast.makeText(context,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
							refreshLayout.setRefreshing(false);
						}

						@Override
						public void onError(t error, WeatherInfo result) {
							if (locationIcon != null
									&& locationIcon.getAnimation() != null) {
								locationIcon.clearAnimation();
								locationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							lastUpdateTime = Prefs.getLong(
									"weather_last_time_update", 0L);
							if (result != null && result.code.equals("200")) {
								showWeather(result, 1);
							} else {
								if (result != null && result.code.equals("500")) {
								}
								cityText.setText(R.string.position_error);
								showWeather(null, 1);
							}
							refreshLayout.setRefreshing(false);
							if (!NetworkUtil.isNetworkAvailable(getContext())) {
								Toast toast = Toast
										.makeText(
												context,
												R.string.load_theme_edit_icon_network_error,
												Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							} else {
								Toast toast = Toast.makeText(context,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
						}
					});
		} else {
			// Same handling as the locator branch, but without saving a located result.
			WeatherManager.getInstance(context).requestWeather(locationKey,
					new WeatherManager.WeatherCallback() {

						@Override
						public void onSuccess(WeatherInfo result) {
							if (locationIcon != null
									&& locationIcon.getAnimation() != null) {
								locationIcon.clearAnimation();
								locationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							String city = WeatherManager.getInstance(context).getLastCity();
							WeatherInfo weather = WeatherManager.getInstance(context).getCachedWeather(city);
							lastUpdateTime = Prefs.getLong(
									"weather_last_time_update", 0L);
							if (result != null && result.code.equals("200")) {
								showWeather(result, 1);
							} else {
								if (result != null && result.code.equals("500")) {
								}
								cityText.setText(R.string.position_error);
								showWeather(weather, 1);
								Toast toast = Toast.makeText(context,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
							refreshLayout.setRefreshing(false);
						}

						@Override
						public void onError(t error, WeatherInfo result) {
							if (locationIcon != null
									&& locationIcon.getAnimation() != null) {
								locationIcon.clearAnimation();
								locationIcon
										.setImageResource(R.drawable.icon_weather_location);
							}
							lastUpdateTime = Prefs.getLong(
									"weather_last_time_update", 0L);
							if (result != null && result.code.equals("200")) {
								showWeather(result, 1);
							} else {
								if (result != null && result.code.equals("500")) {
								}
								cityText.setText(R.string.position_error);
								showWeather(null, 1);
							}
							refreshLayout.setRefreshing(false);
							if (!NetworkUtil.isNetworkAvailable(getContext())) {
								Toast toast = Toast
										.makeText(
												context,
												R.string.load_theme_edit_icon_network_error,
												Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							} else {
								Toast toast = Toast.makeText(context,
										R.string.toast_server_error,
										Toast.LENGTH_LONG);
								toast.setGravity(Gravity.BOTTOM, 0, 10);
								toast.show();
							}
						}
					});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_QUICK_HIDE);
		intent.putExtra("quickhide", true);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_FORCE_SHOW);
		intent.putExtra("force_show", 2);
		context.sendBroadcast(intent);
	}

	/**
	 * Image callback shared by the main icon and the grid cells. Its urlList is a synchronized
	 * list shared across all instances.
	 */
	private static final class ImageLoadListener extends com.nostra13.universalimageloader.core.e.c {

		static final List<String> urlList = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void a(String imageUri, View view,
				Bitmap loadedBitmap) {
			// Once a bitmap has loaded, the backgrounds of both the image view and its parent are
			// removed. The parent is assumed to be a ViewGroup, and a failed load leaves both
			// backgrounds as they were.
			if (loadedBitmap != null) {
				ImageView imageView = (ImageView) view;
				ViewGroup parent = (ViewGroup) imageView.getParent();
				parent.setBackgroundDrawable(null);
				imageView.setBackgroundDrawable(null);
			}
		}
	}
}
