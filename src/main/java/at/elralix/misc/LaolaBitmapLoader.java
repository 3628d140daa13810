/*
 * Downloads an image from a URL on a background thread and decodes it into a Bitmap, returning
 * null when the download throws an IOException or the bytes do not decode.
 */
package at.elralix.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LaolaBitmapLoader extends AsyncTask<String, Void, Bitmap> {

	
	public LaolaBitmapLoader() {
		super();
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// Only the first parameter is read; any further URLs are ignored.
		String urlStr = params[0];
		Bitmap b = null;
		try {
			URL url = new URL(urlStr);
			URLConnection c = url.openConnection();
			InputStream in = c.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in, 1024 * 8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = bis.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.close();
			} finally {
				bis.close();
			}
			// The whole response is held in memory before decoding.
			byte[] data = out.toByteArray();
			b = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}

	
}
