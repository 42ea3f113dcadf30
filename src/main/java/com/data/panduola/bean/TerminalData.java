/*
 * Gathers device parameters into name-value pairs, copies them into its own fields, saves itself
 * through xUtils DbUtils, and can send a pair list to a URL. setParams builds a new list from
 * PanduolaApplication.tmpMap and PhoneUtils queries, and also keeps each pair in a field.
 * setFieldsAndSaveToDb reads those pair fields, so the first time it runs it calls setParams
 * through getPairs. The imei is never queried from the device here; it is always taken from
 * tmpMap.
 */
package com.data.panduola.bean;

import android.content.Context;

import com.data.panduola.GlobalParams;
import com.data.panduola.PanduolaApplication;
import com.data.panduola.utils.LoggerUtils;
import com.data.panduola.utils.PhoneUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 终端的信息类，可以保存到db，可以获取到终端参数，也可以发送到指定url
 */
public class TerminalData {
	private int id;
	private String imei;
	private String deviceName;
	private String resolution;
	private String network;
	private String operators;
	private String marketVersion;
	private String androidVersion;
	private String channelCode;

	private String mac;
	private String telphone;
	
	private BasicNameValuePair imeiPair;
	private BasicNameValuePair deviceNamePair;
	private BasicNameValuePair resolutionPair;
	private BasicNameValuePair networkTypePair;
	private BasicNameValuePair operatorPair;
	private BasicNameValuePair versionCodePair;
	private BasicNameValuePair deviceVersion;
	private BasicNameValuePair channelCodePair;
	private BasicNameValuePair macPair;
	private BasicNameValuePair telphonePair;
	
	private List <NameValuePair> basicNameValuePairs;
	
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getTelphone() {
		return telphone;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public String getOperators() {
		return operators;
	}

	public void setOperators(String operators) {
		this.operators = operators;
	}

	public String getMarketVersion() {
		return marketVersion;
	}

	public void setMarketVersion(String marketVersion) {
		this.marketVersion = marketVersion;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public void setAndroidVersion(String androidVersion) {
		this.androidVersion = androidVersion;
	}
	
	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}
	
	/**
	 * 创建一个映射关系的集合，key为名称，value为值
	 */
	public List<NameValuePair> setParams(Context ctx) throws Exception {
		
		// This local list hides the field of the same name, so calling setParams directly never
		// fills the field. Only setFieldsAndSaveToDb assigns it.
		List <NameValuePair> basicNameValuePairs = new ArrayList<NameValuePair>();
		
		// The imei is whatever was stored in tmpMap under "imei". It is null if nothing was stored
		// there, and a non-String value throws ClassCastException.
		imeiPair = new BasicNameValuePair("imei", (String)PanduolaApplication.tmpMap.get("imei"));
		basicNameValuePairs.add(imeiPair);
		
		// Any PhoneUtils call may throw and end the method with no list returned. Pair fields
		// built before the failure are already replaced, while the later ones keep their old
		// values.
		deviceNamePair = new BasicNameValuePair("deviceName", PhoneUtils.getOsModel(ctx));
		
		resolutionPair = new BasicNameValuePair("resolution", PhoneUtils.getResolution(ctx));
		
		networkTypePair = new BasicNameValuePair("network", PhoneUtils.getNetworkType(ctx));
		
		operatorPair = new BasicNameValuePair("operators", PhoneUtils.getOperator(ctx));
		
		versionCodePair = new BasicNameValuePair("marketVersion", PhoneUtils.getVersionCode(ctx));
		
		deviceVersion = new BasicNameValuePair("androidVersion", PhoneUtils.getDeviceVersion());
		
		macPair = new BasicNameValuePair("mac",PhoneUtils.getBTMac(ctx));
		
		telphonePair = new BasicNameValuePair("telphone", PhoneUtils.getPhoneNum(ctx));
		
		// The channel code comes from a fixed GlobalParams value, not from the device.
		channelCodePair = new BasicNameValuePair("channelCode", GlobalParams.CHANNEL_CODE);
		
		
		basicNameValuePairs.add(imeiPair);
		basicNameValuePairs.add(deviceNamePair);
		basicNameValuePairs.add(resolutionPair);
		basicNameValuePairs.add(operatorPair);
		basicNameValuePairs.add(networkTypePair);
		basicNameValuePairs.add(versionCodePair);
		basicNameValuePairs.add(deviceVersion);
		basicNameValuePairs.add(channelCodePair);
		basicNameValuePairs.add(macPair);
		basicNameValuePairs.add(telphonePair);
		
		return basicNameValuePairs;
		
	}
	
	
	public void setFieldsAndSaveToDb(Context ctx) throws Exception {
		
		// The pairs are fetched only on the first call. Later calls reuse the same pair values, so
		// a change such as a new network type is not saved again.
		if (basicNameValuePairs == null) {
			basicNameValuePairs = getPairs(ctx);
		}
		
		// Each pair's value is copied into a plain field before saving, so the stored row holds
		// the values just gathered.
		imei = imeiPair.getValue();
		
		deviceName = deviceNamePair.getValue();
		
		resolution = resolutionPair.getValue();
		
		network = networkTypePair.getValue();
		
		operators = operatorPair.getValue();
		
		marketVersion = versionCodePair.getValue();
		
		androidVersion = deviceVersion.getValue();
		
		channelCode = channelCodePair.getValue();
		
		mac = macPair.getValue();
		
		telphone = telphonePair.getValue();
		
		// A new DbUtils is created on every call. saveOrUpdate chooses between insert and update
		// based on this object's id.
		DbUtils dbUtils = DbUtils.create(ctx);
		dbUtils.saveOrUpdate(this);
		
	}

	/**
	 * 获取参数键值对
	 */
	private List <NameValuePair> getPairs(Context ctx) throws Exception{
		
		return setParams(ctx);
	}
	
	/**
	 * 以POST方式将参数发送到指定url
	 * @param url 请求地址
	 * @param nvps 参数键值对
	 * @param callBack 回调
	 */
	public void send(StringBuffer url, List <NameValuePair> nvps, RequestCallBack<String> callBack){

		RequestParams params = new RequestParams();
		// The pairs are added as query-string parameters, so they travel in the URL even though
		// the request method is POST.
		params.addQueryStringParameter(nvps);
		
		HttpUtils httpUtils = new HttpUtils();
		// The request runs asynchronously, and its outcome reaches callBack, not the caller. The
		// StringBuffer is read once here, so later edits to it have no effect on this request.
		httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, callBack);

	}

	/**
	 * 对外提供imei
	 */
	public String getSavedImei(Context ctx){
		// ctx is not used. The log call and the return value both read the same tmpMap entry that
		// setParams uses, so the result is null until something stores "imei".
		LoggerUtils.d(PanduolaApplication.tmpMap.get("imei") + "iiiiiii");
		return (String)PanduolaApplication.tmpMap.get("imei");
	}
	
}
