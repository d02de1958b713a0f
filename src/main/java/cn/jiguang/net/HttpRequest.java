package cn.jiguang.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One request for HttpRequester: address, body, headers and timeouts (-1 keeps the connection's
 * default).
 */
public class HttpRequest {
	private String url;
	private byte[] body;
	private Map<String, String> requestProperties = new HashMap<String, String>();
	private int connectTimeout = -1;
	private int readTimeout = -1;
	private boolean readResponse = true;

	public HttpRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Bytes sent by post; null sends nothing.
	 */
	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public Map<String, String> getRequestProperties() {
		return requestProperties;
	}

	public void setRequestProperty(String key, String value) {
		requestProperties.put(key, value);
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * When false the reply body is not read, only its code and headers.
	 */
	public boolean shouldReadResponse() {
		return readResponse;
	}

	public void setReadResponse(boolean readResponse) {
		this.readResponse = readResponse;
	}
}
