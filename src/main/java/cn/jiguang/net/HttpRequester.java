/*
 * Sends HTTP GET and POST requests described by an HttpRequest and returns an HttpResponse holding
 * either the server's status, body and two chosen headers, or a local error code with a message.
 * Each call opens a connection through openConnection, which may route through an HTTP proxy on
 * port 80 on some non-Wi-Fi networks. For HTTPS it then rebuilds the SSL setup through initSsl,
 * applies headers and timeouts, and reads the result. The static fields sslContext, trustManager,
 * sslRetried and fallbackEnabled are shared by all calls. After an SSL handshake failure sets
 * sslRetried, initSsl switches to default trust managers, and later failures can retry on a
 * rewritten URL.
 */
package cn.jiguang.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.jiguang.log.Logger;
import cn.jiguang.util.SslTrustManager;
import cn.jiguang.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManager;

public class HttpRequester {
	/**
	 * Code reads these entries only by index, and the static block replaces each one in place, so
	 * entries must keep their positions.
	 */
	private static final String[] stringTable = {
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", "",
		"", "", "", "", "", "", "", ""
	};

	/**
	 * openConnection pairs this host with port 80 when it picks the proxy route.
	 */
	public static final String proxyHost;
	/**
	 * Rebuilt by every initSsl call, so each HTTPS request overwrites the context used by the
	 * previous one.
	 */
	private static SSLContext sslContext = null;
	/**
	 * Set only in initSsl's first branch and later cast to HostnameVerifier by post and get, so
	 * the SslTrustManager object must implement both interfaces or the cast throws and the request
	 * ends with code 3006.
	 */
	private static TrustManager trustManager = null;
	/**
	 * 是否启用 fallback
	 */
	public static boolean fallbackEnabled = true;

	/**
	 * Used both to turn response bytes into text and to URL-encode parameter values in
	 * encodeParams.
	 */
	public static final String charset;
	/**
	 * Becomes true on the first SSLHandshakeException in any request and no code resets it, so the
	 * switch is process-wide.
	 */
	private static boolean sslRetried = false;

	private static final SimpleDateFormat dateFormat;

	static {
		// charset and proxyHost are decoded before the table loop; the table must be fully decoded
		// before dateFormat reads entry 31.
		charset = decode("");
		proxyHost = decode("");
		for (int i = 0; i < stringTable.length; i++) {
			stringTable[i] = decode(stringTable[i]);
		}
		dateFormat = new SimpleDateFormat(stringTable[31], Locale.ENGLISH);
	}

	// Strings are stored XOR-masked with a repeating five-value pattern
	private static String decode(String encoded) {
		// Each char is XORed with a mask picked by its position modulo 5; for example positions 0
		// and 5 use 67, and position 6 uses 47. XOR undoes itself, so running decode twice returns
		// the input.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 67;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 47;
					break;
				case 3:
					mask = 80;
					break;
				default:
					mask = 52;
					break;
			}
			chars[i] = (char) (mask ^ chars[i]);
		}
		return new String(chars).intern();
	}

	/**
	 * Returns null only for a null request; otherwise a response is always returned, with either
	 * the server's result or an error code set in one of the catch blocks.
	 */
	public static HttpResponse post(Context context, HttpRequest request) {
		HttpResponse response = null;
		if (request == null) {
			return null;
		} else {
			response = new HttpResponse(request.getUrl());
		}

		HttpURLConnection connection = null;
		try {
			connection = openConnection(context, request.getUrl());

			if (connection instanceof HttpsURLConnection) {
				initSsl();

				if (sslContext != null) {
					((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
				}
				if (trustManager != null) {
					((HttpsURLConnection) connection).setHostnameVerifier((HostnameVerifier) trustManager);
				}
			}

			// Headers and timeouts must be set before getOutputStream connects the connection,
			// because HttpURLConnection rejects request properties once connected.
			applyRequestConfig(request, connection);
			connection.setRequestMethod(stringTable[13]);
			// doOutput must be true, or getOutputStream throws ProtocolException.
			connection.setDoOutput(true);
			connection.setDoInput(true);

			byte[] data = request.getBody();
			if (data != null) {
				connection.getOutputStream().write(data);
			}
			// When the body is skipped, readResponse's getResponseCode call still sends the
			// request.
			if (request.shouldReadResponse()) {
				// HttpURLConnection's getInputStream throws for statuses of 400 and above, so such
				// replies land in the IOException branch instead of reaching readResponse.
				byte[] responseByte = readStream(connection.getInputStream());

				if (responseByte != null) {
					response.setResponseBody(new String(responseByte, charset));
				}
			}

			// Overwrites the response code with the server's status.
			readResponse(connection, response);
		} catch (MalformedURLException e) {
			Logger.error(stringTable[3], stringTable[10] + e.getMessage());
			response.setResponseCode(3004);
			response.setResponseBody(stringTable[6]);
		} catch (IOException e) {
			// 2998 is the default for any IOException, then refined by subtype;
			// SSLHandshakeException is itself an IOException.
			response.setResponseCode(2998);
			response.setResponseBody(stringTable[0]);
			if (e instanceof SocketTimeoutException) {
				response.setResponseCode(3001);
				response.setResponseBody(stringTable[11]);
			} else if (e instanceof UnknownHostException) {
				response.setResponseCode(3003);
				response.setResponseBody(stringTable[7]);
			} else if (e instanceof SSLHandshakeException) {
				response.setResponseCode(3005);
				response.setResponseBody(stringTable[9]);
				// A handshake failure retries only when sslRetried was already set by an earlier
				// one, fallback is on and the URL starts with entry 12; the very first failure
				// just sets the flag and returns 3005.
				if (sslRetried && fallbackEnabled && request.getUrl().startsWith(stringTable[12])) {
					Logger.debug(stringTable[3], stringTable[14]);
					request.setUrl(replaceUrlPrefix(request.getUrl()));
					return post(context, request);
				}
				sslRetried = true;
			}
			Logger.error(stringTable[3], stringTable[4] + e.getMessage());
		} catch (Exception e) {
			Logger.error(stringTable[3], stringTable[1] + e.getMessage());
			response.setResponseCode(3006);
			response.setResponseBody(stringTable[2] + e.getMessage());
		} catch (StackOverflowError e) {
			Logger.error(stringTable[3], stringTable[8]);
			response.setResponseCode(3007);
			response.setResponseBody(stringTable[8]);
		} finally {
			// Runs after a recursive retry returns too, so the failed connection is released
			// before the retry's response is passed back.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	/**
	 * Same flow as post, minus the body; with no method set, HttpURLConnection sends GET.
	 */
	public static HttpResponse get(Context context, HttpRequest request) {
		HttpResponse response = null;
		if (request != null) {
			response = new HttpResponse(request.getUrl());
		} else {
			return null;
		}

		HttpURLConnection connection = null;
		try {
			connection = openConnection(context, request.getUrl());

			if (connection instanceof HttpsURLConnection) {
				initSsl();
				if (sslContext != null) {
					((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
				}
				if (trustManager != null) {
					((HttpsURLConnection) connection).setHostnameVerifier((HostnameVerifier) trustManager);
				}
			}

			applyRequestConfig(request, connection);
			if (request.shouldReadResponse()) {
				byte[] responseByte = readStream(connection.getInputStream());
				if (responseByte != null) {
					response.setResponseBody(new String(responseByte, charset));
				}
			}
			readResponse(connection, response);
		} catch (MalformedURLException e) {
			Logger.error(stringTable[3], stringTable[10] + e.getMessage());
			response.setResponseCode(3004);
			response.setResponseBody(stringTable[6]);
		} catch (IOException e) {
			response.setResponseCode(2998);
			response.setResponseBody(stringTable[0]);
			if (e instanceof SocketTimeoutException) {
				response.setResponseCode(3001);
				response.setResponseBody(stringTable[11]);
			} else if (e instanceof UnknownHostException) {
				response.setResponseCode(3003);
				response.setResponseBody(stringTable[7]);
			} else if (e instanceof SSLHandshakeException) {
				response.setResponseCode(3005);
				response.setResponseBody(stringTable[9]);
				// Same retry rule as post, logging entry 5 instead of entry 14.
				if (sslRetried && fallbackEnabled && request.getUrl().startsWith(stringTable[12])) {
					Logger.debug(stringTable[3], stringTable[5]);
					request.setUrl(replaceUrlPrefix(request.getUrl()));
					return get(context, request);
				}
				sslRetried = true;
			}
			Logger.error(stringTable[3], stringTable[4] + e.getMessage());
		} catch (Exception e) {
			Logger.error(stringTable[3], stringTable[1] + e.getMessage());
			response.setResponseCode(3006);
			response.setResponseBody(stringTable[2] + e.getMessage());
		} catch (StackOverflowError e) {
			Logger.error(stringTable[3], stringTable[8]);
			response.setResponseCode(3007);
			response.setResponseBody(stringTable[8]);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return response;
	}

	/**
	 * If the URL starts with entry 20, its first five chars are swapped for entry 22; for a
	 * 30-char URL, substring(5) keeps the last 25 chars. Otherwise, or if an exception is caught,
	 * the input is returned unchanged.
	 */
	private static String replaceUrlPrefix(String originUrl) {
		String newUrl = originUrl;
		try {
			if (!TextUtils.isEmpty(originUrl) && originUrl.startsWith(stringTable[20])) {
				newUrl = stringTable[22] + originUrl.substring(5);
			}
		} catch (Exception e) {
			Logger.debug(stringTable[3], stringTable[21] + e.getMessage());
		}
		return newUrl;
	}

	/**
	 * Entries follow the map's iteration order, and a separator goes between entries only while
	 * more remain. On an encoding failure the trace is printed and whatever was built so far is
	 * returned.
	 */
	public static String encodeParams(Map<String, String> params) {
		StringBuilder sb = new StringBuilder("");
		if (params != null && params.size() > 0) {
			Set<Entry<String, String>> entrys = params.entrySet();
			try {
				for (Iterator<Entry<String, String>> iter = entrys.iterator(); iter.hasNext();) {
					Map.Entry<String, String> entry = iter.next();
					sb.append(entry.getKey()).append("").append(URLEncoder.encode(entry.getValue(), charset));
					if (iter.hasNext()) {
						sb.append("");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an unconnected connection. new URL throws MalformedURLException for a bad address,
	 * and callers map it to 3004.
	 */
	public static HttpURLConnection openConnection(Context context, String address) throws IOException {
		HttpURLConnection connection = null;
		URL url = new URL(address);
		boolean useProxy = false;

		// The proxy is used only with a non-null context, the permission in entry 19 granted, an
		// active non-Wi-Fi network, and extra info equal to entry 15, 17 or 18.
		if (context != null && context.getPackageManager().checkPermission(stringTable[19], context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(stringTable[16]);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null with no active network, which leads to a direct
			// connection.
			if (networkInfo != null && networkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
				String netType = networkInfo.getExtraInfo();
				if (netType != null && (netType.equals(stringTable[15]) || netType.equals(stringTable[18]) || netType.equals(stringTable[17]))) {
					useProxy = true;
				}
			}
		}

		if (useProxy) {
			SocketAddress proxyAddress = new InetSocketAddress(proxyHost, 80);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
			connection = (HttpURLConnection) url.openConnection(proxy);
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		return connection;
	}

	/**
	 * Before any handshake failure, the context uses a new SslTrustManager, which is also stored
	 * for hostname checks. After one, it uses default trust managers and a fresh SecureRandom.
	 * Failures are only logged.
	 */
	public static void initSsl() {
		try {
			if (sslRetried) {
				sslContext = SSLContext.getInstance(stringTable[28]);
				sslContext.init(null, null, new SecureRandom());
			} else {
				TrustManager[] trustManagers = new TrustManager[] {(trustManager = new SslTrustManager())};
				sslContext = SSLContext.getInstance(stringTable[28]);
				sslContext.init(null, trustManagers, null);
			}
		} catch (NoSuchAlgorithmException e) {
			Logger.error(stringTable[3], stringTable[29] + e.getMessage());
		} catch (KeyManagementException e) {
			Logger.error(stringTable[3], stringTable[30] + e.getMessage());
		} catch (Exception e) {
			Logger.error(stringTable[3], stringTable[27] + e.getMessage());
		}
	}

	/**
	 * Negative timeouts leave the connection defaults. Zero is passed through, and
	 * HttpURLConnection treats it as no timeout.
	 */
	private static void applyRequestConfig(HttpRequest request, HttpURLConnection connection) {
		if (request == null || connection == null) {
			return;
		}
		setHeaders(request.getRequestProperties(), connection);
		if (request.getConnectTimeout() >= 0) {
			connection.setConnectTimeout(request.getConnectTimeout());
		}
		if (request.getReadTimeout() >= 0) {
			connection.setReadTimeout(request.getReadTimeout());
		}
	}

	/**
	 * getResponseCode sends the request if it has not gone out yet. A missing header gives null
	 * from getHeaderField, and that null is stored.
	 */
	private static void readResponse(HttpURLConnection connection, HttpResponse response) throws IOException {
		if (connection != null) {
			response.setResponseCode(connection.getResponseCode());

			String firstHeaderValue = connection.getHeaderField(stringTable[26]);
			response.setResponseHeader(stringTable[25], firstHeaderValue);

			String secondHeaderValue = connection.getHeaderField(stringTable[23]);
			response.setResponseHeader(stringTable[24], secondHeaderValue);
		}
	}

	/**
	 * Entries with empty keys are skipped, and setRequestProperty replaces any earlier value for
	 * the same key.
	 */
	public static void setHeaders(Map<String, String> headers, HttpURLConnection connection) {
		if (headers == null || headers.size() == 0 || connection == null) {
			return;
		}
		Set<Entry<String, String>> entrys = headers.entrySet();
		for (Entry<String, String> entry : entrys) {
			if (!StringUtils.isEmpty(entry.getKey())) {
				connection.setRequestProperty(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1; a 2500-byte stream could arrive
	 * as reads of 1024, 1024 and 452. The result is never null but may be empty.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;

		while ((len = in.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		in.close();
		return outStream.toByteArray();
	}
}
