/*
 * Sends form posts to the backend and returns the response body as text. Both getResponse
 * overloads build an HttpPost, one URL-encoded and one multipart, and hand it to execute. execute
 * runs every request on the one static client, so all calls share its cookie store and timeouts. A
 * non-200 status or any exception becomes FAILURE, so callers compare the returned string instead
 * of catching exceptions. getShortConnection only builds an address and sends nothing.
 */
package cn.nordezo.http;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import cn.nordezo.util.Constants;

/**
 * Form posts to the backend. One HttpClient keeps the session cookies, which the web screens
 * hand on to their WebView. A failed call answers "999999".
 */
public class HttpRequest {
	private static final String FAILURE = "999999";
	public static DefaultHttpClient httpClient = new DefaultHttpClient();

	static {
		// Connect timeout 15 s and read timeout 30 s hold for every request, since all requests
		// use this client's params.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 30000);
	}

	public static String getResponse(String url, Map<String, String> params) {
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			// A null params map throws here, and the call returns FAILURE.
			for (Map.Entry<String, String> e : params.entrySet()) {
				pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			}
			HttpPost post = new HttpPost(url);
			// Values are percent-encoded as UTF-8 in an application/x-www-form-urlencoded body.
			post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		}
	}

	/** A multipart post: the text fields, then each File of files as a file part of its key. */
	public static String getResponse(String url, Map<String, String> params, Map<String, Object> files) {
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
			ContentType text = ContentType.create("text/plain", "UTF-8");
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is sent as an empty text part.
				builder.addTextBody(e.getKey(), e.getValue() == null ? "" : e.getValue(), text);
			}
			for (Map.Entry<String, Object> e : files.entrySet()) {
				// Every value is cast to File, so any other type throws ClassCastException, and
				// the catch turns it into FAILURE.
				builder.addBinaryBody(e.getKey(), (File) e.getValue());
			}
			HttpPost post = new HttpPost(url);
			post.setEntity(builder.build());
			return execute(post);
		} catch (Exception e) {
			e.printStackTrace();
			return FAILURE;
		}
	}

	/** The short link of a promotion: merchant id and code on the backend's link path. */
	public static String getShortConnection(String value) throws Exception {
		return Constants.server_host + "s/" + URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * synchronized, so requests go through the shared client one at a time.
	 */
	private static synchronized String execute(HttpPost post) throws Exception {
		HttpResponse response = httpClient.execute(post);
		// The body is read before the status is checked, which consumes the entity even on an
		// error status and frees the client's connection for the next call.
		String body = EntityUtils.toString(response.getEntity(), "UTF-8");
		if (response.getStatusLine().getStatusCode() != 200) {
			return FAILURE;
		}
		return body;
	}
}
