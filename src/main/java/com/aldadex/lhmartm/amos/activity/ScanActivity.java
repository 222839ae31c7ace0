/*
 * Sends camera preview frames one at a time to a HandlerThread that decodes them with ZXing and
 * reports back to a main-looper handler. A success closes the camera and opens SearchTActivity
 * with the text under "KEYCODE"; a failure clears the decoding flag so the next frame is sent. The
 * camera opens in onResume when the surface already exists, or else in surfaceCreated, and is
 * released in onPause. The decode thread lives from onCreate to onDestroy.
 */
package com.aldadex.lhmartm.amos.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldadex.lhmartm.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫: decodes bar codes and QR codes from the camera preview and searches for the code read.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener,
		SurfaceHolder.Callback, Camera.PreviewCallback {

	private Button btn_cancel_scan;
	private TextView title_tv;
	private SurfaceView preview_view;
	private Camera camera;
	/**
	 * Records whether the preview surface exists, so onResume can open the camera at once instead
	 * of waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	// true while a frame is with the decode thread; later frames are skipped until it answers
	private boolean decoding;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread, one frame at a time, so one shared instance is enough.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				// Releasing the camera first stops further frames before the next screen starts.
				closeCamera();
				Intent intent = new Intent(ScanActivity.this, SearchTActivity.class);
				intent.putExtra("KEYCODE", (String) msg.obj);
				startActivity(intent);
				finish();
			} else if (msg.what == R.id.decode_failed) {
				// Camera.open runs on the main thread here, so preview callbacks also arrive
				// there. The flag is read and written on that one thread only, so it needs no
				// locking.
				decoding = false;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		btn_cancel_scan = (Button) findViewById(R.id.btn_cancel_scan);
		title_tv = (TextView) findViewById(R.id.title_tv);
		preview_view = (SurfaceView) findViewById(R.id.preview_view);

		title_tv.setText(R.string.scan);
		btn_cancel_scan.setOnClickListener(this);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = preview_view.getHolder();
		if (hasSurface) {
			initCamera(holder);
		} else {
			// When the surface is created, the callback calls initCamera.
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before the pause completes, so other apps can open it.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper drops any decode message still queued.
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == btn_cancel_scan) {
			finish();
		}
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Camera.open may throw before camera is set; closeCamera tolerates null and releases
			// a half-opened camera.
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame arrives for a camera that is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// While one frame is being decoded, all later frames are dropped rather than queued.
		if (!decoding) {
			decoding = true;
			// Width and height travel as arg1 and arg2 of the message, which decode receives as
			// its width and height.
			Camera.Size size = camera.getParameters().getPreviewSize();
			decodeHandler.obtainMessage(R.id.decode, size.width, size.height, data).sendToTarget();
		}
	}

	/** Runs on the decode thread: reads the luminance (Y) plane of an NV21 frame. */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		try {
			// The crop is the whole frame (left 0, top 0, full width and height) with no
			// mirroring; in NV21 the first width*height bytes are the Y plane.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Runs in finally so every frame starts from a clean reader state, whether or not it
			// decoded.
			reader.reset();
		}
		if (result != null) {
			Message.obtain(handler, R.id.decode_succeeded, result.getText()).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard means a repeated surfaceCreated does not open the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is released in onPause; this only makes the next onResume wait for
		// surfaceCreated.
		hasSurface = false;
	}

}
