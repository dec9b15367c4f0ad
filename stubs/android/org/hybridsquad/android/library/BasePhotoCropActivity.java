// Stand-in for the photo crop helper library's base Activity: turns the gallery-crop (127) and
// camera (128) results into onPhotoCropped / onCropCancel / onCropFailed calls.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BasePhotoCropActivity extends Activity {

	protected LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}

	public abstract CropParams getCropParams();

	public abstract void onPhotoCropped(Uri uri);

	public abstract void onCropCancel();

	public abstract void onCropFailed(String message);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CropHelper.REQUEST_CROP && requestCode != CropHelper.REQUEST_CAMERA) {
			return;
		}
		if (resultCode == RESULT_CANCELED) {
			onCropCancel();
			return;
		}
		if (resultCode != RESULT_OK) {
			return;
		}
		CropParams params = getCropParams();
		if (params == null) {
			onCropFailed("CropParams is null");
			return;
		}
		File file = new File(params.uri.getPath());
		if (file.length() > 0) {
			onPhotoCropped(params.uri);
			return;
		}
		Uri returned = data == null ? null : data.getData();
		if (returned == null) {
			onCropFailed("No image returned");
			return;
		}
		// 返回的图片没有写到 params.uri 时，复制过去，调用方按文件使用 uri
		try {
			InputStream in = getContentResolver().openInputStream(returned);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			onCropFailed(e.getMessage());
			return;
		}
		onPhotoCropped(params.uri);
	}
}
