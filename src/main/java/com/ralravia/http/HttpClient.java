/*
 * Holds fixed login, registration-domain and version-check URLs, a registration host with its
 * paths, and two request helpers. postParam sends a form-encoded POST and httpGet sends a GET.
 * Each call uses a new DefaultHttpClient and returns the raw HttpResponse, so the caller reads the
 * status and entity, and exceptions go back to the caller.
 */
package com.ralravia.http;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shares its simple name with the Commons HttpClient, which is why the upload classes write that
 * one fully qualified.
 */
public class HttpClient {
	public static final String GETURL="http://fq.campus-cloud.example/kapi/login_client";
	public static final String GETREGISTERURL="http://fq.campus-cloud.example/kapi/get_reg_domain";
	public static final String GET_SERVER_VERSION = "http://edu.campus-cloud.example/api/exampleCloudSchool.ashx?n=3&a=1&b=1";

	// 注册服务器地址,运行和测试时由系统属性 ralravia.register.host 指向本机
	public static String REGISTER_HOST = System.getProperty("ralravia.register.host", "203.0.113.10");
	public static String REGISTER_HOSTURL = "http://" + REGISTER_HOST + ":8099";
	public static String REGISTER_URL = "/kapi/reg";
	public static String GET_SCHOOLS = "/kapi/get_school_list";
	public static String GET_GRADES = "/kapi/get_nj_list";
	public static String GET_CLASSES= "/kapi/get_bj_list";
	//完善信息接口
	public static String  COMPLETE_INFO = "/kapi/chg_info";
	/**
	 * A null or empty map still sends a POST, with an empty form body. The order of the pairs
	 * follows HashMap iteration, and enc sets the charset used to encode them.
	 */
	public HttpResponse postParam(HashMap<String, String> param, String path, String enc) throws Exception {
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		if (param != null && !param.isEmpty()) {
			for (Map.Entry<String,String> entry : param.entrySet()) {
				data.add(new BasicNameValuePair(entry.getKey(),entry.getValue()));
			}
		}
		UrlEncodedFormEntity entitydata = new UrlEncodedFormEntity(data, enc);
		HttpPost postRequest = new HttpPost(path);
		postRequest.setEntity(entitydata);
		// No timeouts are set on this client.
		DefaultHttpClient client=new DefaultHttpClient();
		return client.execute(postRequest);
	}
	public HttpResponse httpGet(String path) throws Exception {
		HttpGet request = new HttpGet();
		// new URI throws URISyntaxException for illegal characters such as an unencoded space,
		// before any request is made.
		request.setURI(new URI(path));
		DefaultHttpClient client = new DefaultHttpClient();
		return client.execute(request);
	}

}
