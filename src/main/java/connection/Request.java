/*
 * Sends GET requests, or POST requests with a form-encoded body, through HttpURLConnection and
 * parses each reply body as one JSON object. Both public methods build the connection with open,
 * which sets a fixed User-Agent. They finish with read, which decodes the body as UTF-8, closes
 * the stream and disconnects. An IOException (including the one getInputStream raises for an HTTP
 * error status) and a body that is not a JSON object are both logged and returned as null, so
 * callers must check for null.
 */
package connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

import util.Log;

/**
 * Plain HTTP calls whose reply is a JSON object; null when no readable reply came.
 */
public class Request {

	private static final String CHARSET = "UTF-8";

	public static JSONObject GetJsonObject(String url) {
		try {
			return read(open(url));
		} catch (IOException e) {
			Log.e("GET " + url, e.toString());
			return null;
		}
	}

	public static JSONObject postJsonObject(String url, Map<String, String> parameters) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined with '&', and each key and value is URL-encoded as UTF-8; for
			// example {"a": "x y"} becomes "a=x+y", and an empty map sends an empty body.
			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET));
			}
			HttpURLConnection con = open(url);
			// setDoOutput has to come before getOutputStream. The body is written and closed
			// before read calls getInputStream, which is where the reply is awaited.
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes(CHARSET));
			out.close();
			return read(con);
		} catch (IOException e) {
			Log.e("POST " + url, e.toString());
			return null;
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestProperty("User-Agent", "lanrador");
		return con;
	}

	/**
	 * The finally block closes the stream and disconnects whether parsing succeeds or fails.
	 */
	private static JSONObject read(HttpURLConnection con) throws IOException {
		InputStream in = con.getInputStream();
		try {
			return new JSONObject(IOUtils.toString(in, CHARSET));
		} catch (JSONException e) {
			Log.e("JSON EXCEPTION", e.toString());
			return null;
		} finally {
			in.close();
			con.disconnect();
		}
	}

}
