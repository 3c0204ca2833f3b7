/*
 * Stand-in for AbRequestParams of the AndBase library, which no registry serves: the form fields
 * of a POST sent by AbHttpUtil.
 */
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/** The fields form-encoded in UTF-8, as key=value pairs joined by &. */
	String toFormBody() throws UnsupportedEncodingException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
			if (entry.getValue() != null) {
				body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return body.toString();
	}
}
