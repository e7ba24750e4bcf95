// Stand-in for the llc.ufwa library (not served by any registry): HTTP GET through
// java.net.HttpURLConnection (so the JVM proxy settings apply), written from this project's callers.
package llc.ufwa.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import llc.ufwa.exception.FourOhOneException;

public class WebUtil {

	private WebUtil() {
	}

	/**
	 * GETs url, sending each entry of headers as a request header, and returns the body read as
	 * UTF-8.
	 */
	public static String doGet(URL url, Map<String, String> headers) throws IOException, FourOhOneException {
		InputStream in = doGetInputStream(url, headers);
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			StreamUtil.copyTo(in, body);
			return body.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * GETs url, sending each entry of headers as a request header, and returns the open body
	 * stream, which the caller closes. A 401 throws FourOhOneException; any other status outside
	 * 2xx throws IOException.
	 */
	public static InputStream doGetInputStream(URL url, Map<String, String> headers) throws IOException, FourOhOneException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		for (Map.Entry<String, String> header : headers.entrySet()) {
			connection.setRequestProperty(header.getKey(), header.getValue());
		}
		int status = connection.getResponseCode();
		if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
			connection.disconnect();
			throw new FourOhOneException("HTTP 401 from " + url);
		}
		if (status < 200 || status > 299) {
			connection.disconnect();
			throw new IOException("HTTP " + status + " from " + url);
		}
		return connection.getInputStream();
	}

}
