/*
 * Downloads one image URL to a given file in the background with the Apache HTTP client and
 * reports the result to the image screen through progress updates. It publishes 1 after the file
 * is written and -1 when free space is smaller than the image. A non-200 response, a body size of
 * zero or less, or an exception publishes nothing, so no toast appears in those cases.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

final class ImageDownloadTask extends BackgroundTask {
	final ShowImageActivity activity;
	private final File file;
	private final String url;

	ImageDownloadTask(final ShowImageActivity activity, final String url, final File file) {
		this.activity = activity;
		this.url = url;
		this.file = file;
	}

	private Void downloadImage() {
		HttpResponse response = null;
		HttpEntity entity = null;
		final HttpGet httpGet = new HttpGet(url);
		final DefaultHttpClient httpClient = new DefaultHttpClient();
		final HttpParams httpParams = httpClient.getParams();
		// Both the connect timeout and the read timeout are 10000 ms.
		httpParams.setParameter("http.connection.timeout", 10000);
		httpParams.setParameter("http.socket.timeout", 10000);

		try {
			response = httpClient.execute(httpGet);
			if (response != null && response.getStatusLine().getStatusCode() == 200) {
				// Wrapping the entity in BufferedHttpEntity lets getContentLength and writeTo work
				// on the buffered body.
				entity = new BufferedHttpEntity(response.getEntity());
				// The value from getAvailableSpace is taken as free bytes and compared with the image
				// size.
				final long space = ShowImageActivity.getAvailableSpace();
				final long imageSize = entity.getContentLength();
				// A size of 0 or less, for example an empty body, skips both the write and the
				// progress report.
				if (imageSize > 0)
					if (space >= imageSize) {
						final FileOutputStream fileOutputStream = new FileOutputStream(file);
						entity.writeTo(fileOutputStream);
						fileOutputStream.flush();
						fileOutputStream.close();
						publishProgress(new Integer[] { 1 });
					} else {
						publishProgress(new Integer[] { -1 });
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after both success and failure, so the request is aborted and expired
		// connections are closed on every path that returns.
		httpGet.abort();
		httpClient.getConnectionManager().closeExpiredConnections();

		return null;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		return downloadImage();
	}

	@Override
	protected final void onPostExecute(Object result) {
	}

	@Override
	protected final void onProgressUpdate(Object[] ints) {
		// Progress values are published as Integer arrays, so the cast matches what downloadImage
		// sends.
		super.onProgressUpdate((Integer[]) ints);
		// Any value other than 1, here only -1, means there was not enough space.
		if (((Integer) ints[0]).intValue() == 1)
			activity.showMediumToast("图片下载完成");
		else
			activity.showMediumToast("SD卡空间不足");
	}
}
