/*
 * Sends text fields and bitmaps to a URL as one multipart/form-data POST and returns the reply
 * body. uploadFiles writes every text part, then every bitmap as a JPEG file part, then the
 * closing delimiter, and only then reads the reply.
 */
package com.elnenix.volunteer.info;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 表单上传: a multipart/form-data POST written by hand over HttpURLConnection.
 */
public class Upload {

	/**
	 * Each text goes as a form field, each bitmap as a JPEG file part under its key; returns the
	 * reply body (line breaks dropped).
	 */
	public static String uploadFiles(String url, Map<String, String> txts,
			Map<String, Bitmap> bmps) throws IOException {
		// The boundary ends in the current time in milliseconds, so it is unlikely to occur inside
		// a value or the JPEG bytes. The header, each part and the closing line all reuse it.
		String boundary = "----VolunteerBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(8000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> entry : txts.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, Bitmap> entry : bmps.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
					+ entry.getKey() + "\"; filename=\"" + entry.getKey()
					+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
			// Quality 100 is the highest JPEG quality, and the bytes go straight into the request
			// stream.
			entry.getValue().compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The last delimiter is the boundary followed by "--", which ends the multipart body.
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		// Closing the output ends the request body, and getInputStream then waits for the reply.
		// readLine drops the line breaks, so a reply of "ok\r\n" comes back as "ok".
		out.close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder result = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null) {
			result.append(line);
		}
		reader.close();
		conn.disconnect();
		return result.toString();
	}
}
