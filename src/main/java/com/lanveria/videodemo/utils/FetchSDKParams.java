/*
 * Fetches SDK parameters from an HTTP endpoint by sending tid, appid and uid as a GET query and
 * returning the response body as one string. getRequest first calls initData to refill the shared
 * static paramsValue map. It then builds the query from that map, picks the base URL from
 * LanveriaVoice.mVersionTag and reads the body through inputStreamToString. A failure caught here
 * gives an empty string.
 */
package com.lanveria.videodemo.utils;

import android.net.ParseException;

import com.lanveria.videosdk.LanveriaVoice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FetchSDKParams {

	/**
	 * Every initData call replaces this map, so after getRequest it holds the last request's three
	 * values.
	 */
	public static Map<String, String> paramsValue;

	String urlPath = null;

	/**
	 * 通过Get方式获取HTTP服务器数据
	 * 
	 * @param tid
	 * @param appid
	 * @param uid
	 * @return 响应内容
	 */
	public static String getRequest(int tid, int appid, int uid) {
		String result = "";
		initData(tid, appid, uid);
		try {
			// 将URL与参数拼接
			StringBuilder params = new StringBuilder();
			// HashMap order is unspecified, so the pairs may come out in any order, for example
			// uid=3&tid=1&appid=2 for tid 1, appid 2 and uid 3. The values are decimal ints, which
			// URLEncoder leaves unchanged. The trailing & is removed after the loop.
			if (paramsValue != null && paramsValue.size() != 0) {
				Iterator iter = paramsValue.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					params.append(entry.getKey()).append("=")
							.append(URLEncoder.encode((String) entry.getValue(),"utf-8")); // 对中文转码
					params.append("&");
				}
				params.deleteCharAt(params.length() - 1);
			}
			String path = params.toString();
			HttpClient client = new DefaultHttpClient();
			String url = null;
			switch (LanveriaVoice.mVersionTag) {
			case Constants.version_release:
				url = Constants.strCGIURL + "?" + path;
				break;
			case Constants.version_pre_release:
				url = Constants.strPREURL + "?" + path;
				break;
			case Constants.version_test:
				url = Constants.strTestURL + "?" + path;
				break;
			default:
				url = Constants.strCGIURL + "?" + path;
				break;
			}
			HttpGet get = new HttpGet(url);
			HttpResponse httpResponse;

			httpResponse = client.execute(get);
			// A non-200 status leaves result as the empty string, and the body is not read.
			if (httpResponse != null
					&& httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				try {
					HttpEntity entity = httpResponse.getEntity();
					InputStream in = entity.getContent();
					result = inputStreamToString(in);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The body has already been read into result above, before the connections are
			// released.
			client.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void initData(int tid, int appId, int uid) {
		paramsValue = new HashMap<String, String>();
		paramsValue.put("tid", String.valueOf(tid));
		paramsValue.put("appid", String.valueOf(appId));
		paramsValue.put("uid", String.valueOf(uid));
	}

	/**
	 * 将输入流转化成字符串
	 * 
	 * @param inputStream
	 * @return String
	 */
	private static String inputStreamToString(InputStream inputStream) {
		String s = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = "";
			// readLine strips line breaks, so a multi-line body is joined with no separators. On
			// an error, "" is returned, not the text read so far.
			while ((line = br.readLine()) != null) {
				s += line;
			}
		} catch (Exception e) {
			s = "";
		}
		return s;
	}
}
