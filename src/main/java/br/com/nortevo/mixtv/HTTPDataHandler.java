/*
 * Opens the URL, and only on status 200 copies the response stream through a 4 KB buffer into
 * memory and decodes it as UTF-8. Any IOException from connecting or reading becomes null, the
 * same as a non-200 status.
 */
package br.com.nortevo.mixtv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the body of a URL as text.
 */
public class HTTPDataHandler {

	/**
	 * Returns the response body, or null when the request fails or the status is not 200.
	 */
	public String GetHTTPData(String urlString) {
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
			if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = urlConnection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 only at end of stream, and each pass writes just the n bytes it
			// filled, so a short last read adds no stale buffer bytes.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
