package com.galvano.RuleTheSky;

import android.opengl.GLSurfaceView;

/**
 * The game's only view: a GLSurfaceView driven by GameRenderer, which gets the activity's pause and
 * resume next to the GL thread's own.
 */
public class GameGLSurfaceView extends GLSurfaceView {
	public GameRenderer _renderer;

	public GameGLSurfaceView(Main main) {
		super(main);
		_renderer = new GameRenderer(main);
		setRenderer(_renderer);
	}

	@Override
	public void onPause() {
		super.onPause();
		_renderer.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		_renderer.onResume();
	}

	// Main recycles the view tree first, so the GL thread has already ended with the detach.
	public void onDestroy() {
		_renderer = null;
	}
}
