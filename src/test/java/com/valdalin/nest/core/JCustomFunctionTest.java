/*
 * Checks the lookups the SDK screens depend on: strings chosen by the default Locale and the FMate
 * flag, dialling codes by country, and DocFileManager moving images into the local folder. Before
 * each test a fresh activity is set as JCustomFunction._superActivity. After each test the Locale
 * and the FMate flag are restored, because both are static and would otherwise carry over into
 * later tests.
 */
package com.valdalin.nest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the SDK screens rest on: strings by device language, dialling codes, images moved to the local folder. */
@RunWith(RobolectricTestRunner.class)
public class JCustomFunctionTest {
	private final Locale saved = Locale.getDefault();

	@Before
	public void host() {
		JCustomFunction._superActivity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void restore() {
		Locale.setDefault(saved);
		JData.SetIsFMate(false);
	}

	@Test
	public void stringsFollowTheDeviceLanguageAndFMate() {
		Locale.setDefault(Locale.KOREA);
		// The string changes with Locale.getDefault alone, with no other setup between the
		// lookups.
		assertEquals("확인", JCustomFunction.JGetString("ui_ok"));
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("確定", JCustomFunction.JGetString("ui_ok"));
		Locale.setDefault(Locale.US);
		assertEquals("Welcome, kim!", String.format(JCustomFunction.JGetString("ui_entry_greetings"), "kim"));
		// A key with no string is returned unchanged.
		assertEquals(" -Footter", JCustomFunction.JGetString(" -Footter"));
		JData.SetIsFMate(true);
		// With FMate set, the lookup gives a different string than the US Locale alone would.
		assertEquals("いいえ", JCustomFunction.JGetString("ui_no"));
	}

	@Test
	public void diallingCodesByCountry() {
		// Padding with spaces lets " KR " match even when KR is the first or last code in the
		// space-separated list.
		String countries = " " + JCustomFunction.JGetPhoneCountry() + " ";
		assertTrue(countries.contains(" KR ") && countries.contains(" GB "));
		assertEquals("+82", JCustomFunction.JGetPhoneCountryNumber("KR"));
		// An unknown country gives an empty string, not null.
		assertEquals("", JCustomFunction.JGetPhoneCountryNumber("XX"));
	}

	@Test
	public void imagesMoveToTheLocalFolderOnlyOnceCopied() throws Exception {
		Activity host = JCustomFunction._superActivity;
		File image = new File(host.getDir("nest", Activity.MODE_PRIVATE), "a.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(7);
		}
		File local = new File(JCustomFunction.GetLocalDir());
		// Deleting the local path and creating a plain file there means the folder cannot be used,
		// so the move below leaves the image in place.
		assertTrue(local.delete() && local.createNewFile());
		new DocFileManager(host).MoveImgFileFromDataToSD();
		assertTrue(image.exists());

		// With that file gone, the move goes through: the source disappears and the target holds
		// the single byte written above.
		assertTrue(local.delete());
		new DocFileManager(host).MoveImgFileFromDataToSD();
		assertFalse(image.exists());
		assertEquals(1, new File(JCustomFunction.GetLocalDir(), "a.png").length());
	}
}
