/*
 * Writes a bitmap to a file as JPEG at quality 90 on a background thread, then reports the output
 * path to the callback on the main thread. Builder collects the arguments and build() passes them
 * to the constructor. doInBackground sets mOpenFailed, and onPostExecute reads it to decide
 * whether the callback fires. The task runs only once execute is called, as with any AsyncTask.
 */
package co.pridania.thebudapp.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import co.pridania.thebudapp.ui.interfaces.ImageCreatedCallback;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class CopyImageTask extends AsyncTask<Void, Void, Void> {

	public static final int QUALITY = 90;

	private Context mContext;
	private Bitmap mBitmap;
	private String mOutPath;
	private int mAngle;
	private ImageCreatedCallback mCallback;
	/**
	 * Written on the background thread and read in onPostExecute; AsyncTask orders these two
	 * steps.
	 */
	private boolean mOpenFailed;

	private Logger mLogger = new Logger(this);


	public CopyImageTask(Context context, Bitmap bitmap, String outPath, int angle, ImageCreatedCallback callback) {
		mContext = context;
		mBitmap = bitmap;
		mOutPath = outPath;
		mAngle = angle;
		mCallback = callback;
	}

	@Override
	protected Void doInBackground(Void... infoArray) {
		mLogger.d("doInBackground");
		FileOutputStream fos = null;
		try {
			// Opening the stream creates or truncates the file before the bitmap is checked, so a
			// null or recycled bitmap still leaves an empty file behind.
			fos = new FileOutputStream(new File(mOutPath));
			// A recycled bitmap cannot be compressed, so it is skipped instead of throwing.
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mLogger.d("started compression");
				mBitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
				mLogger.d("finished compression");
			}
		} catch (FileNotFoundException e) {
			mOpenFailed = true;
			mLogger
					.e("File not found: " + e.getMessage(), e);
		} finally {
			// Runs on both success and failure. fos is still null when the open failed, so
			// closeCloseable gets null in that case.
			Utils.closeCloseable(fos);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		mLogger.d("onPostExecute");
		// Fires with the path whether or not compression ran, unless the file could not be opened.
		if (mCallback != null && !mOpenFailed) {
			mCallback.imageCreated(mOutPath);
		}
	}

	public static class Builder {

		private Context mContext;
		private Bitmap mBitmap;
		private String mOutPath;
		/**
		 * The Builder's angle defaults to -1, while the constructor takes whatever value it is
		 * passed.
		 */
		private int mAngle = -1;
		private ImageCreatedCallback mCallback;

		public Builder setContext(Context context) {
			mContext = context;
			return this;
		}

		public Builder setOutPath(String outPath) {
			mOutPath = outPath;
			return this;
		}

		public Builder setAngle(int angle) {
			mAngle = angle;
			return this;
		}

		public Builder setCallback(ImageCreatedCallback callback) {
			mCallback = callback;
			return this;
		}

		public Builder setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			return this;
		}

		/**
		 * No setter is required; fields never set reach the constructor as null or their defaults.
		 */
		public CopyImageTask build() {
			return new CopyImageTask(mContext, mBitmap, mOutPath, mAngle, mCallback);
		}

	}


}
