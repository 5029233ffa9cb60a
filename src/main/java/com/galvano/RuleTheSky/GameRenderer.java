/*
 * Drives a native game engine from the GL thread. Each frame first advances a small loading state
 * machine held in _loadingStep, then steps the engine unless paused, then saves a screenshot if
 * one was asked for. The first landscape sizing takes a quick startup path, while later surface
 * creations go through a full texture unload and reload. onPause and onResume adjust the same
 * state, and CaptureScreen only sets flags that the next onDrawFrame acts on.
 */
package com.galvano.RuleTheSky;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.valdalin.nest.NestManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {
	public int _width = 0;
	public int _height = 0;
	private boolean ScreenPowercaught = false;
	public boolean _initPurchase=false;

	/**
	 * -1 is the startup path, 0 to 2 are the reload stages, and 3 (_finalLoadingStep) means
	 * running normally; only onDrawFrame advances it.
	 */
	private int _loadingStep = -1;
	private final int _finalLoadingStep = 3;

	private boolean _firstLoadingForPass = true;
	private native void nativeDefaultPrepareReloadTexture();
	private native boolean nativeDefaultReloadTexture();
	private native void nativeDefaultUnloadTexture();
	private native void nativeDefaultPrepareReloadImage();
	private native void nativeDefaultDrawReloadImage();
	private native void nativeDefaultDeleteReloadImage();
	private native void nativeDefaultResize(int width, int height);
	private native void nativeDefaultStep();
	private native void nativeDefaultResume();
	
	private boolean _isPaused = false;
	private boolean _resizeflag = true;
	private boolean _isOnSurfaceCreated = false;
	
	public Context _context;
	public GameRenderer(Context context)
	{
		_context = context;
	}
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
		Debug.Log("create");
		// On the first creation _firstLoadingForPass is still true, so the -1 startup state
		// stands; only later creations force the reload from stage 0.
		if(_firstLoadingForPass == false)
		{
			_loadingStep = 0;
			_isOnSurfaceCreated = true;
		}
	}

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		Debug.Log("change : " + w + " " + h);
		// Sizes whose width does not exceed the height are ignored, so 1920x1080 is stored but
		// 1080x1920 is not.
		if(w > h)
		{
			_width = w;
			_height = h;

			if(_firstLoadingForPass == true)
			{
				_loadingStep = -1;
				_firstLoadingForPass = false;
			}
			else if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB)
			{
			}
		}
	}
	
	public void onDrawFrame(GL10 gl)
	{
		if(_initPurchase==true) {
		}else {
			((Main)_context).InitService();
			_initPurchase=true;
			Debug.Log("_initPurchase = true");
		}
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT|GL10.GL_DEPTH_BUFFER_BIT);

		switch(_loadingStep)
		{
		case 0:
			{
				// The resize, wake lock and location check run once per pass; onResume sets
				// _resizeflag again on its reload path.
				if(_resizeflag == true)
				{
					ScreenPowercaught = AlarmAlertWakeLock.acquireCpuWakeLock(_context);
					nativeDefaultResize(_width, _height);
					NestManager.SharedInstance().CheckLocationAgreement();
					_resizeflag = false;
				}
				nativeDefaultUnloadTexture();
				nativeDefaultPrepareReloadTexture();
				nativeDefaultPrepareReloadImage();
				nativeDefaultDrawReloadImage();
				_loadingStep++;
			}
			// Returning here skips nativeDefaultStep and any pending capture, so this frame only
			// prepares and shows the reload image.
			return;
		case 1:
			{
				boolean comp = nativeDefaultReloadTexture();
				nativeDefaultDrawReloadImage();
				if(comp == true)
					_loadingStep++;
			}
			break;
		case 2:
			{
				// Stage 2 removes the reload image, resumes the engine, releases the wake lock
				// only if stage 0 took it, and clears the pause so stepping restarts on this
				// frame.
				nativeDefaultDeleteReloadImage();
				
				nativeDefaultResume();

				if(ScreenPowercaught==true) {
					AlarmAlertWakeLock.releaseCpuLock();
				}
				ScreenPowercaught=false;
				_isPaused = false;
				_loadingStep++;
				((Main)_context).runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						((Main) GameRenderer.this._context).RenderResume();
					}
				});
				((Main)_context).MemoryCheck();
			}
			break;
		case -1:
			{
				// The startup path sizes and resumes the engine, then jumps straight to the final
				// stage without any texture reload.
				nativeDefaultResize(_width, _height);
				nativeDefaultResume();
				NestManager.SharedInstance().CheckLocationAgreement();
				_loadingStep = _finalLoadingStep;
			}
			break;
		}

		if(!_isPaused)
			nativeDefaultStep();

		if( _captureScreen == true ){
			_captureScreen = false;

			SaveScreen(gl);
		}
	}
	
	public boolean IsReloading()
	{
		return (_loadingStep < _finalLoadingStep);
	}

	private boolean _captureScreen = false;
	private boolean _captureState = false;
	private String _captureSaveDirName = "";
	private String _captureSaveFileName = "";
	private static int _captureExportWidth;
	private static int _captureExportHeight;

	/**
	 * Records the request only; the pixels are read in the next onDrawFrame, and ReturnCaptureFlag
	 * reports "1" until a save completes.
	 */
	public void CaptureScreen( String saveDirName, String saveFileName, int sizeW, int sizeH ){
		_captureScreen = true;
		_captureState = true;

		_captureSaveDirName = saveDirName;
		_captureSaveFileName = saveFileName;

		_captureExportWidth = sizeW;
		_captureExportHeight = sizeH;
	}

	public String ReturnCaptureFlag(){
		if( _captureState )
			return "1";
		else
			return "0";
	}

	public void SaveScreen( GL10 gl){
		Bitmap captureView = createBitmapFromGLSurface(gl, 0, 0, _width, _height);
		try {
			File file = new File(_captureSaveDirName);
			if( !file.exists()) {
				file.mkdirs();
			}

			FileOutputStream fos;
			// The directory string is joined directly to the file name, so the directory must end
			// with a separator.
			fos = new FileOutputStream(_captureSaveDirName + _captureSaveFileName);
			try {
				captureView.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} finally {
				fos.close();
			}

			Debug.Log("oms java:captureView.compress()");

			_captureState = false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	public static Bitmap createBitmapFromGLSurface(GL10 gl , int x, int y, int w, int h) throws OutOfMemoryError{
		int bitmapBuffer[] = new int[w * h];
		int bitmapSource[] = new int[w * h];
		IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
		intBuffer.position(0);

		try {
			gl.glReadPixels(x, y, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
			int offset1, offset2;
			// glReadPixels returns rows bottom-up, so row i goes to row h-i-1; with h = 480, row 0
			// becomes row 479.
			for (int i = 0; i < h; i++) {
				offset1 = i * w;
				offset2 = (h - i - 1) * w;
				for (int j = 0; j < w; j++) {
					int texturePixel = bitmapBuffer[offset1 + j];
					// Swaps bits 0-7 with bits 16-23 and keeps bits 8-15 and 24-31, so 0xFF3366CC
					// becomes 0xFFCC6633, the ARGB layout Bitmap expects.
					int blue = (texturePixel >> 16) & 0xff;
					int red = (texturePixel << 16) & (0xff0000);
					int pixel = (texturePixel & 0xff00ff00) | red | blue;
					bitmapSource[offset2 + j] = pixel;
				}
			}
		} catch (GLException e) {
			return null;
		}

		Bitmap bitmap = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);

		int exportWidth = w;
		int exportHeight = h;

		// Both sizes from the last CaptureScreen must be positive; otherwise the bitmap keeps the
		// size that was read.
		if( _captureExportWidth > 0
				&& _captureExportHeight > 0 ){
			exportWidth = _captureExportWidth;
			exportHeight = _captureExportHeight;
		}

		final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, exportWidth, exportHeight, true);
		return scaled;
	}
	public void onPause()
	{
		// Pausing stops nativeDefaultStep on API levels up to Honeycomb, or once the surface has
		// been recreated, until stage 2 clears it.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB || _isOnSurfaceCreated == true)
		{
			_isPaused = true;
		}
	}
	public void onResume()
	{
		// On newer API levels with no surface recreation yet, resume skips the reload and goes
		// straight to stage 2.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && _isOnSurfaceCreated == false)
			_loadingStep = 2;
		else
			_resizeflag = true;
	}
}
