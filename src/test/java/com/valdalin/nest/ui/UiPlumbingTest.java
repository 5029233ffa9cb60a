package com.valdalin.nest.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.data.ContactsNestInfo;
import com.valdalin.nest.service.ContactsService;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Event dispatch while screens come and go, and the address book matched with Nest users. */
@RunWith(RobolectricTestRunner.class)
public class UiPlumbingTest {
	@Test
	public void observersMayJoinAndLeaveDuringDispatch() {
		EventSubject subject = new EventSubject();
		List<String> calls = new ArrayList<>();
		EventObserver b = (t, p, id) -> calls.add("b");
		EventObserver d = (t, p, id) -> calls.add("d");
		EventObserver a = (t, p, id) -> {
			calls.add("a");
			subject.removeObserver(UIType.UT_Main, b);
			subject.registerObserver(UIType.UT_Main, d);
		};
		subject.registerObserver(UIType.UT_Main, a);
		subject.registerObserver(UIType.UT_Main, b);
		subject.registerObserver(UIType.UT_Main, (t, p, id) -> calls.add("c" + id));
		subject.registerObserver(UIType.UT_Entry, (t, p, id) -> calls.add("entry"));

		subject.OnEvent(UIType.UT_Main, EventType.ET_OnShow, new String[0], 7);
		assertEquals(Arrays.asList("a", "c7"), calls);
		calls.clear();
		subject.OnEvent(UIType.UT_Main, EventType.ET_OnShow, new String[0], 8);
		assertEquals(Arrays.asList("a", "c8", "d"), calls);
	}

	public static class AddressBook extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "Bob", "010-2222-3333" });
			cursor.addRow(new Object[] { "Amy", "+82 10 1111 2222" });
			cursor.addRow(new Object[] { "Fax", null });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void contactsAreMatchedWithNestUsersByNumber() {
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		ContactsService contacts = ContactsService.getInstance();
		contacts.setContactsInfo(RuntimeEnvironment.getApplication().getContentResolver());
		assertFalse(contacts.isEmpty());
		assertEquals(Arrays.asList("+821011112222", "01022223333"), Arrays.asList(contacts.getPhoneNumberArray()));

		contacts.updateContactsInfo(new String[] { "+821011112222", "amy77", "http://nest/amy.png", "1" });
		List<ContactsNestInfo> list = contacts.getContactsList();
		ContactsNestInfo amy = list.get(0), bob = list.get(1);
		assertTrue(amy.isNestUser && amy.isFriend && !amy.hasButton);
		assertEquals("Amy amy77 http://nest/amy.png", amy.userName + " " + amy.userId + " " + amy.avatarPicture);
		assertFalse(bob.isNestUser);
		assertTrue(bob.hasButton);
	}
}
