package com.valdalin.nest.service;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/**
 * Loads one bitmap off the UI thread; subclasses say where it comes from and where it goes.
 */
public abstract class BitmapAsyncTask extends AsyncTask<Void, Void, Bitmap> {
}
