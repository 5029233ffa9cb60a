package com.valdalin.nest.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import java.util.Locale;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules the SDK screens rest on: strings by device language and dialling codes. */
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
		assertEquals("확인", JCustomFunction.JGetString("ui_ok"));
		Locale.setDefault(Locale.TAIWAN);
		assertEquals("確定", JCustomFunction.JGetString("ui_ok"));
		Locale.setDefault(Locale.US);
		assertEquals("Welcome, kim!", String.format(JCustomFunction.JGetString("ui_entry_greetings"), "kim"));
		assertEquals(" -Footter", JCustomFunction.JGetString(" -Footter"));
		JData.SetIsFMate(true);
		assertEquals("いいえ", JCustomFunction.JGetString("ui_no"));
	}

	@Test
	public void diallingCodesByCountry() {
		String countries = " " + JCustomFunction.JGetPhoneCountry() + " ";
		assertTrue(countries.contains(" KR ") && countries.contains(" GB "));
		assertEquals("+82", JCustomFunction.JGetPhoneCountryNumber("KR"));
		assertEquals("", JCustomFunction.JGetPhoneCountryNumber("XX"));
	}
}
