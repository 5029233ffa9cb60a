/*
 * Drives GameRenderer with a proxy GL10 to check the engine calls it makes over the first frames,
 * a lost and recreated surface, and a screen capture. It then checks TextToImage's text rendering
 * and the JPEG-to-PNG rewrite. GL answers every call with null and only fills the buffer passed to
 * glReadPixels, so a capture yields one known colour.
 */
package com.galvano.RuleTheSky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import com.galvano.library.TextToImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import javax.microedition.khronos.opengles.GL10;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import stubs.game.GameEngine;

/**
 * Native graphics mode makes Bitmap encoding and decoding real, which the capture's pixel check
 * and the JPEG and PNG bytes depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RenderTest {
	/** The platform's GL: every read-back pixel is 0xFF3366CC (stored as RGBA bytes). */
	private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> {
				// args[6] is the pixels buffer, the seventh parameter of glReadPixels; it is
				// filled up to its limit whatever size was requested.
				if (method.getName().equals("glReadPixels"))
					for (IntBuffer pixels = (IntBuffer) args[6]; pixels.hasRemaining();)
						pixels.put(0xFFCC6633);
				return null;
			});

	@Test
	public void glViewDrivesEngineThroughFramesSurfaceLossAndCapture() throws Exception {
		Main main = TestGame.start();
		GameEngine engine = GameEngine.get();
		GameRenderer renderer = main._glView._renderer;
		renderer.onSurfaceCreated(GL, null);
		renderer.onSurfaceChanged(GL, 800, 480);
		renderer.onDrawFrame(GL);
		renderer.onDrawFrame(GL);
		// The first two frames produce one resize and one resume after the purchase
		// initialisation, and the engine counts both frames.
		assertEquals(Arrays.asList("purchaseInit", "resize", "rendererResume"), engine.log);
		assertEquals(800, engine.width);
		assertEquals(2, engine.frames);

		engine.log.clear();
		renderer.onSurfaceCreated(GL, null); // the surface was lost and made again
		// After recreation the engine unloads, prepares, draws and reloads its textures over
		// several frames, yet its frame count rises only from 2 to 4 across these three draw
		// calls.
		for (int i = 0; i < 3; i++)
			renderer.onDrawFrame(GL);
		assertEquals(Arrays.asList("resize", "unloadTexture", "prepareReloadTexture", "prepareReloadImage", "drawReloadImage",
				"reloadTexture", "drawReloadImage", "deleteReloadImage", "rendererResume"), engine.log);
		assertEquals(4, engine.frames);

		String dir = main.getCacheDir() + "/shots/";
		engine.defaultManager.CaptureScreen(dir, "shot.png", 64, 32);
		// CaptureScreen only raises the flag; the file is written on the next drawn frame, which
		// lowers the flag again.
		assertEquals("1", engine.defaultManager.ReturnCaptureFlag());
		renderer.onDrawFrame(GL);
		assertEquals("0", engine.defaultManager.ReturnCaptureFlag());
		Bitmap shot;
		try (FileInputStream png = new FileInputStream(dir + "shot.png")) {
			shot = BitmapFactory.decodeStream(png);
		}
		assertEquals(64, shot.getWidth());
		assertEquals(32, shot.getHeight());
		// The pixel in the saved file matches the colour the proxy wrote, so the file is built
		// from the read-back pixels.
		assertEquals(0xFF3366CC, shot.getPixel(10, 10));
	}

	@Test
	public void textIsDrawnIntoEngineBytesWithWrapAndLines() throws Exception {
		TestGame.start();
		TextToImage text = GameEngine.get().textToImage;
		byte[] line = text.GetBitmapFromString("Rule The Sky", 20, 0, 1, 0, 0, 1);
		// The array holds four bytes per pixel of the reported bitmap size, and any non-zero byte
		// shows the text was drawn.
		assertEquals(text.GetBitmapWidth() * text.GetBitmapHeight() * 4, line.length);
		boolean drawn = false;
		for (byte b : line)
			drawn |= b != 0;
		assertTrue(drawn);

		text.GetBitmapFromString("alpha beta gamma delta epsilon", 20, 90, 0, 0, -1, 3);
		assertEquals(3 * 22, text.GetBitmapHeight()); // wrapped, cut at three lines
		// The Java literal holds a backslash followed by n, not a newline character, and it still
		// splits the text into two 22-pixel lines.
		text.GetBitmapFromString("up\\ndown", 20, 400, 0, 0, 1, 5);
		assertEquals(2 * 22, text.GetBitmapHeight());
		assertEquals(0, text.GetBitmapFromString("", 20, 400, 0, 0, 1, 5).length);
	}

	@Test
	public void jpgIsRewrittenAsPngAndFoldersAreMade() throws Exception {
		Main main = TestGame.start();
		File photo = new File(main._sdcardPath + "album/photo.jpg");
		assertTrue(GameEngine.get().textToImage.CreateFileWithDirectory(photo.getPath()));
		assertTrue(photo.getParentFile().isDirectory());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The 8 by 8 JPEG is rewritten in place under its .jpg name.
		assertTrue(GameEngine.get().defaultManager.ConvertJpgToPng(photo.getPath()));
		assertEquals(0x89, Files.readAllBytes(photo.toPath())[0] & 0xFF); // PNG signature
		Files.write(photo.toPath(), "no picture".getBytes());
		// Content that is not a picture makes the conversion fail.
		assertFalse(GameEngine.get().defaultManager.ConvertJpgToPng(photo.getPath()));
		assertEquals("no picture", new String(Files.readAllBytes(photo.toPath()))); // kept as it was
	}
}
