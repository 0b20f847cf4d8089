// Stand-in for xUtils 2 (com.lidroid.xutils) RequestParams: the headers, form body and query string of a request.
package com.lidroid.xutils.http;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {

	// 按加入的顺序发送，同名不覆盖
	final List<Map.Entry<String, String>> headers = new ArrayList<Map.Entry<String, String>>();
	final List<Map.Entry<String, String>> bodyParams = new ArrayList<Map.Entry<String, String>>();
	final List<Map.Entry<String, String>> queryParams = new ArrayList<Map.Entry<String, String>>();

	public void addHeader(String name, String value) {
		headers.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	// POST 时以 UTF-8 表单编码放进请求体
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	// 拼到 url 的查询串里
	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new AbstractMap.SimpleEntry<String, String>(name, value));
	}

	// 没有查询参数时返回 null；toString() 形如 [a=1, b=2]
	public List<Map.Entry<String, String>> getQueryStringParams() {
		return queryParams.isEmpty() ? null : queryParams;
	}
}
