/*
 * Holds the app's shared state in static fields and sets it up when the process starts. onCreate
 * starts the map, push and WeChat SDKs, reloads the login flag, stored user and cached order
 * config from the my_message preferences, applies that config, starts location, and asks the
 * server for the current config version. The location callback and the server replies then feed
 * setConfig and setConfigByRegionName, which pick the open region matching the current city,
 * falling back to Beijing, and publish its id and order groups. Uncaught exceptions are written
 * with device build fields to a file on external storage.
 */
package com.jalvirel.auto360;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.jalvirel.auto360.bean.Bean_My_Car;
import com.jalvirel.auto360.bean.Bean_OrderConfig;
import com.jalvirel.auto360.bean.Bean_OrderGroup;
import com.jalvirel.auto360.bean.Bean_Region;
import com.jalvirel.auto360.bean.Bean_User_Info;
import com.jalvirel.auto360.helper.CustomToast;
import com.jalvirel.auto360.utils.CommonUtil;
import com.jalvirel.auto360.utils.StaticUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.OtherUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * application
 *
 */
public class AppAuto extends Application implements Thread.UncaughtExceptionHandler {
	//个人中心
	public static Bean_User_Info userInfo;
	public static Bean_User_Info getUserInfo()
	{
		return userInfo;
	}
	public static void setUserInfo(Bean_User_Info info)
	{
		userInfo = info;
	}
	//我的车辆
	public static List<Bean_My_Car> carList;
	public static void setCarList(List<Bean_My_Car> list)
	{
		carList = list;
	}
	public static List<Bean_My_Car> getCarList()
	{
		return carList;
	}
	//配置信息
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Version recorded by the last setConfig, read once in onCreate; getConfigVersion compares the
	 * server's version with it to decide whether to download the config again.
	 */
	private String configVersion;
	/**
	 * Parsed config whose regions drive every city lookup; null until setConfig receives non-empty
	 * data.
	 */
	public static Bean_OrderConfig orderConfig;
	public static void setOrderConfig(Bean_OrderConfig config)
	{
		orderConfig = config;
	}
	public static Bean_OrderConfig getOrderConfig()
	{
		return orderConfig;
	}
	/**
	 * Id of the currently selected open region, written only by setConfig, setConfigByRegionName
	 * and setConfigByRegionId.
	 */
	public static String cityCode;
	public static void setCityCode(String code)
	{
		cityCode = code;
	}
	public static String getCityCode()
	{
		return cityCode;
	}
	/**
	 * Current city name, replaced by a location fix, by setConfigByRegionId, and by the Beijing
	 * fallback when the city has no open region.
	 */
	public static String city = "北京";
	public static void setCity(String cityName)
	{
		city = cityName;
	}
	public static String getCity()
	{
		return city;
	}
	
	//服务范围
	public static List<Bean_OrderGroup> orderGroup;
	public static void setOrderGroup(List<Bean_OrderGroup> group)
	{
		orderGroup =group;
	}
	public static List<Bean_OrderGroup> getOrderGroup()
	{
		return orderGroup;
	}
	//地址
	public static String address;
	public static void setAddress(String str)
	{
		address = str;
	}
	public static String getAddress()
	{
		return address;
	}
	
	//获取accessToken
	public static String getAccessToken()
	{
		// isLogin is loaded in onCreate, and only "1" means userInfo was parsed from stored JSON,
		// so the token is read from it; any other value gives an empty token.
		if(isLogin.equals("1"))
		{
			return getUserInfo().getAccessToken().getAccessToken();
		}
		else
		{
			return "";
		}
		
	}
	
	//获取登录状态
	private static String isLogin;
	private String userInfoStr;
	public static String cacheStr = "xBitmapCache";
	
	private static BitmapUtils bitmapUtils;
	/**
	 * Created lazily from the static context on first call; onCreate also replaces it with a new
	 * instance over the same xBitmapCache directory.
	 */
	public static BitmapUtils getBitmapUtils()
	{
		if(bitmapUtils == null)
		{
			bitmapUtils = new BitmapUtils(context, OtherUtils
				.getDiskCacheDir(context, "xBitmapCache"));
		}
		return bitmapUtils;
	}
	
	// 定位
	private LocationClient mLocationClient;
	@Override
	public void onCreate() {
		
		super.onCreate();
		// Stored statically so getBitmapUtils can build its cache without an instance.
		context = getApplicationContext();
		// 未捕获的异常写入 logANS.txt
		Thread.setDefaultUncaughtExceptionHandler(this);

		SDKInitializer.initialize(this);
		
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		
		//新建微信支付接口
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this,null);
		msgApi.registerApp(StaticUtil.APPID_WEIXIN);

		// my_message holds the login flag, the user JSON, the config JSON under data and its
		// version under orderConfigVersion.
		sp = getSharedPreferences("my_message", Context.MODE_PRIVATE);
		editor = sp.edit();
		configVersion = sp.getString("orderConfigVersion", "");
		
		isLogin = sp.getString("isLogin","");
		userInfoStr = sp.getString("userInfo","");
		
		// The stored user JSON is parsed only for a logged-in state, which getAccessToken relies
		// on.
		if(isLogin.equals("1"))
		{
			userInfo = JSON.parseObject(userInfoStr, Bean_User_Info.class);
		}
		
		// The cached config is applied before any network call, so a city code and order groups
		// exist from the start when a config was stored earlier.
		String info = sp.getString("data", "");
		setConfig(info);
		// A fix that arrives before any config is loaded changes only the city and the address,
		// because setConfigByRegionName does nothing while orderConfig is null; setConfig then
		// matches that city.
		location();
		// Runs asynchronously; its reply either reapplies the cached config or downloads a new
		// one.
		getConfigVersion();
		Environment.getExternalStorageDirectory();
		cacheStr = OtherUtils
				.getDiskCacheDir(context, "xBitmapCache");
		// Replaces any instance getBitmapUtils may have created, using the resolved cache path.
		bitmapUtils = new BitmapUtils(context, cacheStr);

		File aqCache  = new File(cacheStr);
		// AQuery's file cache shares the same directory as the xUtils bitmap cache.
		AQUtility.setCacheDir(aqCache);
	}

	private static Context context;
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Drops AQuery's in-memory bitmap cache and cleans its file cache in the background.
		BitmapAjaxCallback.clearCache();
		AQUtility.cleanCacheAsync(this);
	}
	
	
	/**
	 * Each call creates a new client with its own listener; high-accuracy mode with address lookup
	 * is set because the listener reads the city and address string from each fix.
	 */
	public void location()
	{
		mLocationClient = new LocationClient(this.getApplicationContext()); // 声明LocationClient类
		MyLocationListener mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}
	
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {	//请在此处对定位请求得到数据处理

			String latStr = String.valueOf(location.getLatitude());
			String lngStr = String.valueOf(location.getLongitude());
			location.getAddrStr();

			// The located city, named as the regions are (without "市"); a fix without a city keeps
			// the current one.
			if (location.getCity() != null) {
				city = location.getCity().replace("市", "");
			}
			AppAuto.address = location.getAddrStr();
			// Matches the city against the loaded regions; e.g. a fix in 上海市 sets city to 上海, and
			// if that region is closed or absent the Beijing fallback sets city to 北京.
			setConfigByRegionName(city);
			
		}
		
	}
	
	/**
	 * Posts with an AppSecret header; a reply whose meta.errorCode is "1" carries the server's
	 * config version in data. An equal version reapplies the cached config, a different one
	 * triggers getConfigure; a failed request leaves the config applied in onCreate in place.
	 */
	private void getConfigVersion() {

		String url = StaticUtil.URL1_6;
		String appsecret = CommonUtil.getAppSecret(null, url);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appsecret);


		CommonUtil.loadDataPost(getApplicationContext(), url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result + "------------");
						String result = arg0.result;
						String meta = JSON.parseObject(result).getString("meta");
						String errorCode = JSON.parseObject(meta)
								.getString("errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						if (errorCode.equals("1")) {
							String data = JSON.parseObject(result)
									.getString("data");
							if(data.equals(configVersion))
							{
								String info = sp.getString("data", "");
								setConfig(info);
							}
							else{
								getConfigure();
							}

						} else {
							CustomToast.showToast(getApplicationContext(), "获取配置版本信息失败",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

				});
	}
	
	/**
	 * Downloads the full config; on success the JSON is stored under data before setConfig parses
	 * it and records its version, so the next launch starts from this config and its version
	 * matches.
	 */
	private void getConfigure() {

		String url = StaticUtil.URL1_7;
		String appsecret = CommonUtil.getAppSecret(null, url);

		RequestParams params = new RequestParams();
		params.addHeader("AppSecret", appsecret);


		CommonUtil.loadDataPost(getApplicationContext(), url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("====arg0.result=====", arg0.result);
						String result = arg0.result;
						String meta = JSON.parseObject(result).getString("meta");
						String errorCode = JSON.parseObject(meta)
								.getString("errorCode");
						String message = JSON.parseObject(meta).getString(
								"message");
						if (errorCode.equals("1")) {
							String data = JSON.parseObject(result)
									.getString("data");
							editor.putString("data", data);
							editor.commit();
							setConfig(data);
						} else {
							CustomToast.showToast(getApplicationContext(), "获取配置版本信息失败",
									Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

				});
	}
	
	//配置信息
	private void setConfig(String data) {
		if (!TextUtils.isEmpty(data)) {
			Bean_OrderConfig orderConfig = JSON.parseObject(data,Bean_OrderConfig.class);
			setOrderConfig(orderConfig);
			System.out.println("version:"+orderConfig.getVersion());
			editor.putString("orderConfigVersion", orderConfig.getVersion());
			editor.commit();
			List<Bean_Region> mlistRegion = orderConfig.getRegions();
			for(int i=0;i<mlistRegion.size();i++)
			{
				// Both names lose 市 so 北京市 and 北京 compare equal.
				String mcity = city.replace("市", "");
				String mRegionName = mlistRegion.get(i).getRegionName().replace("市", "");
				boolean isOpen = mlistRegion.get(i).getIsOpen();
				if(mcity.equals(mRegionName) && isOpen)
				{
					String cityCode = mlistRegion.get(i).getRegionId();
					setCityCode(cityCode);
					setOrderGroup(mlistRegion.get(i).getOrderGroups());
					return;
				}
			}
			// 当前城市未开通时默认使用北京
			for(int i=0;i<mlistRegion.size();i++)
			{
				String mcity = "北京";
				String mRegionName = mlistRegion.get(i).getRegionName().replace("市", "");
				boolean isOpen = mlistRegion.get(i).getIsOpen();
				if(mcity.equals(mRegionName) && isOpen)
				{
					String cityCode = mlistRegion.get(i).getRegionId();
					setCityCode(cityCode);
					city = mcity;
					setOrderGroup(mlistRegion.get(i).getOrderGroups());
					return;
				}
			}
		}
	}
	
	//根据cityId寻找对应的城市配置
	public static void setConfigByRegionId(String regionId)
	{
		List<Bean_Region> mlistRegion = orderConfig.getRegions();
		for(int i=0;i<mlistRegion.size();i++)
		{
			boolean isOpen = mlistRegion.get(i).getIsOpen();
			if(regionId.equals(mlistRegion.get(i).getRegionId()) && isOpen)
			{
				AppAuto.setCityCode(regionId);
				setCity(mlistRegion.get(i).getRegionName());
				setOrderGroup(mlistRegion.get(i).getOrderGroups());
			}
		}
	}
	//根据cityName 设置对应的城市配置
	public static void setConfigByRegionName(String regionName)
	{
		if(orderConfig != null)
		{
			List<Bean_Region> mlistRegion = orderConfig.getRegions();
			for(int i=0;i<mlistRegion.size();i++)
			{
				String mcity = regionName.replace("市","");
				String mRegionName = mlistRegion.get(i).getRegionName().replace("市", "");
				boolean isOpen = mlistRegion.get(i).getIsOpen();
				if(mcity.equals(mRegionName) && isOpen)
				{
					String cityCode = mlistRegion.get(i).getRegionId();
					setCityCode(cityCode);
					setOrderGroup(mlistRegion.get(i).getOrderGroups());
					return;
				}
			}
			
			for(int i=0;i<mlistRegion.size();i++)
			{
				String mcity = "北京";
				String mRegionName = mlistRegion.get(i).getRegionName().replace("市", "");
				boolean isOpen = mlistRegion.get(i).getIsOpen();
				if(mcity.equals(mRegionName) && isOpen)
				{
					String cityCode = mlistRegion.get(i).getRegionId();
					setCityCode(cityCode);
					city = mcity;
					setOrderGroup(mlistRegion.get(i).getOrderGroups());
					return;
				}
			}
		}
	
	}
	
	//根据服务title找OrderGroup
	public static Bean_OrderGroup getOrderGroupByTitle(String title)
	{
		Bean_OrderGroup order = null;
		for(int i=0;i<orderGroup.size();i++)
		{
			if(title.equals(orderGroup.get(i).getGroupName()))
			{
				order = orderGroup.get(i);
				break;
			}
		}
		return order;
	}
	
	// recorder the error
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			System.out.println("出现，没有被捕获的异常..");
			// PrintStream on a File truncates it, so each crash overwrites the previous log.
			PrintStream pw = new PrintStream(new File(Environment
					.getExternalStorageDirectory(), "logANS.txt"));
			Class<?> c = Build.class;
			Field[] fields = c.getDeclaredFields();
			for (Field f : fields) {
				// 只读公开的静态字段（Build 也有私有字段，宿主还可能加实例字段）
				if (Modifier.isPublic(f.getModifiers()) && Modifier.isStatic(f.getModifiers())) {
					// Static fields are read with a null receiver.
					pw.println(f.getName() + " : " + f.get(null));
				}
			}

			ex.printStackTrace(pw);
			ActivityManager am = (ActivityManager) this
					.getSystemService(Context.ACTIVITY_SERVICE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				am.restartPackage(this.getPackageName());
			} else {
				am.restartPackage(this.getPackageName());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
