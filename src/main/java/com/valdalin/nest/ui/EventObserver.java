/*
 * Single callback that EventSubject.OnEvent calls with event type, parameters, request ID.
 */
package com.valdalin.nest.ui;

import com.valdalin.nest.core.JTypes;

public interface EventObserver
{
	void Update(JTypes.EventType type, String[] params, long requestID);
}
