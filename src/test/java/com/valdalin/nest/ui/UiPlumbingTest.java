/*
 * Checks that EventSubject dispatch tolerates observers being removed and registered while an
 * event is being delivered. Observer a removes b and adds d during the first event. That event
 * reaches only a and the third observer, and the next event reaches a, c and then d. The UT_Entry
 * observer is never called, because only UT_Main events are sent.
 */
package com.valdalin.nest.ui;

import static org.junit.Assert.assertEquals;

import com.valdalin.nest.core.JTypes.EventType;
import com.valdalin.nest.ui.AndroidUIController.UIType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event dispatch while screens come and go. */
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

		// b is removed by a before its turn in this event, and d, added during this event, is not
		// called until the next one.
		subject.OnEvent(UIType.UT_Main, EventType.ET_OnShow, new String[0], 7);
		assertEquals(Arrays.asList("a", "c7"), calls);
		calls.clear();
		subject.OnEvent(UIType.UT_Main, EventType.ET_OnShow, new String[0], 8);
		assertEquals(Arrays.asList("a", "c8", "d"), calls);
	}
}
