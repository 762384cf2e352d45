/*
 * An AsyncTask configured through its four setters; the arguments passed to execute are not read.
 * onPreExecute shows the dialog. doInBackground copies the response into the file on a worker
 * thread and publishes whole percentages. onProgressUpdate moves the bar, and onPostExecute
 * dismisses the dialog and passes the path or "" to the listener. The dialog and the listener must
 * both be set before execute.
 */
package com.dravibex.network;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads urlDownload to the file path saveFileName while the progress dialog shows the share
 * done, then dismisses the dialog and reports the path, or "" when the download failed.
 */
public class DownloadFileFromURL extends AsyncTask<String, Integer, String> {

	public interface OnDownloadFileFromUrlFinished {
		void onComplete(String filePath);
	}

	private ProgressDialog progressDialog;
	private String saveFileName;
	private String urlDownload;
	private OnDownloadFileFromUrlFinished onDownloadFileFromUrlFinished;

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public void setUrlDownload(String urlDownload) {
		this.urlDownload = urlDownload;
	}

	public void setOnDownloadFileFromUrlFinished(OnDownloadFileFromUrlFinished onDownloadFileFromUrlFinished) {
		this.onDownloadFileFromUrlFinished = onDownloadFileFromUrlFinished;
	}

	@Override
	protected void onPreExecute() {
		// A maximum of 100 matches the whole percentages that doInBackground publishes.
		progressDialog.setMax(100);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(urlDownload).openConnection();
			try {
				int length = connection.getContentLength();
				InputStream input = connection.getInputStream();
				new File(saveFileName).getParentFile().mkdirs();
				OutputStream output = new FileOutputStream(saveFileName);
				try {
					byte[] buffer = new byte[8192];
					// Kept as a long so that total * 100 cannot overflow: at 30,000,000 bytes the
					// product is 3,000,000,000, which is past the int range.
					long total = 0;
					int count;
					while ((count = input.read(buffer)) != -1) {
						output.write(buffer, 0, count);
						total += count;
						// getContentLength gives -1 when the size is unknown; then no progress is
						// published and the bar stays at 0.
						if (length > 0) {
							// For example, 4,096 of 8,192 bytes gives 50.
							publishProgress((int) (total * 100 / length));
						}
					}
				} finally {
					output.close();
					input.close();
				}
			} finally {
				connection.disconnect();
			}
			return saveFileName;
		} catch (Exception e) {
			e.printStackTrace();
			// "" tells the listener that the download failed.
			return "";
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		progressDialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String filePath) {
		progressDialog.dismiss();
		onDownloadFileFromUrlFinished.onComplete(filePath);
	}
}
