package cn.jiguang.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Reply of HttpRequester: the HTTP status or an error code of its own (2998 and up), the body
 * text and the headers it keeps.
 */
public class HttpResponse {
	private final String url;
	private int responseCode = -1;
	private String responseBody;
	private final Map<String, String> responseHeaders = new HashMap<String, String>();

	public HttpResponse(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(String responseBody) {
		this.responseBody = responseBody;
	}

	public String getResponseHeader(String name) {
		return responseHeaders.get(name);
	}

	/**
	 * A null value is not kept.
	 */
	public void setResponseHeader(String name, String value) {
		if (name != null && value != null) {
			responseHeaders.put(name, value);
		}
	}
}
