/*
 * Startup screen that gathers device and environment details and passes them, with a progress bar,
 * to Loginformnet to log in over the network. In onCreate it reads the device and subscriber ids,
 * the model, the OS release, the package version, the saved phone number, the brand, the last
 * known position, the connection subtype and the screen size, and only then starts the request.
 */
package net.sydanix.kx_public_xhs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;

import net.sydanix.utils.Loginformnet;
import net.sydanix.utils.MyApplication;

public class Main extends Activity {

	private String imei="";
	/**
	 * Client tag sent with the login data.
	 */
	private String tzm="kx";
	private ProgressBar loginpro;
	private String imsi="";
	private String provider;
	private String latitude="";
	private String longitude="";
	/**
	 * Default network label, kept unless a connected network reports a non-empty subtype name.
	 */
	private String nettype="Wi-Fi";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MyApplication.getInstance().addActivity(this);
		TelephonyManager mTm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);//获取imei
		imei=mTm.getDeviceId();
		String model=android.os.Build.MODEL;
		String version=android.os.Build.VERSION.RELEASE;
		String versionName =getVersionName(this);//获取包版本
		loginpro=(ProgressBar) findViewById(R.id.loginpro);
		SharedPreferences sp_read = Main.this.getSharedPreferences("Kx_pub", MODE_PRIVATE);
		// "kong" is sent when the feedback screen has not yet saved a phone number.
		String sjh=sp_read.getString("sjh","kong");
		imsi=mTm.getSubscriberId();
		String brand=android.os.Build.BRAND;
		//获取地理位置信息
		LocationManager loctionManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 查找到服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度  
		criteria.setAltitudeRequired(false);  
		criteria.setBearingRequired(false);  
		criteria.setCostAllowed(true);//允许花费  
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗 

		provider = loctionManager.getBestProvider(criteria, true); // 获取最佳定位方式  
		// 没有可用方式时使用GPS  
		if (provider==null) {
			provider="gps";
		}
		if (provider != null) {
			Location location = loctionManager.getLastKnownLocation(provider);
			// With no cached fix, latitude and longitude stay empty strings.
			if (location != null) {
				latitude=location.getLatitude()+"";
				longitude=location.getLongitude()+"";
			} 
		}
		//判断网络类型
		ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();  
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()&&mNetworkInfo.isConnected()) {
			// A connection that reports a subtype such as "LTE" replaces the default; a null or
			// empty subtype keeps "Wi-Fi".
			if (mNetworkInfo.getSubtypeName()!=null&&!mNetworkInfo.getSubtypeName().equals("")) {
				nettype=mNetworkInfo.getSubtypeName();
			}
		}
		//获取分辨率
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height comes first, so a screen 1920 pixels high and 1080 wide gives "1920*1080".
		String fbl=dm.heightPixels+"*"+dm.widthPixels;
		//在这里开另一个线程向网址提交登陆信息并获取登录状态
		Loginformnet loginfromnet=new Loginformnet(
				sjh,imei,model,version,versionName,
				tzm,Main.this,loginpro,
				imsi,latitude,longitude,fbl,brand,nettype);

		loginfromnet.execute();
	}
	/**
	 * Returns this package's versionName, or "0" when the package lookup throws
	 * NameNotFoundException.
	 */
	private String getVersionName(Context context) { 
		String name="0";  
		try { 
			PackageInfo pi=context.getPackageManager().getPackageInfo("net.sydanix.kx_public_xhs", 0); 
			name=pi.versionName; 
		} catch (NameNotFoundException e) { 
			e.printStackTrace(); 
		} 
		return name; 
	} 
}
