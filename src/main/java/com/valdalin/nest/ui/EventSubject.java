package com.valdalin.nest.ui;

import com.valdalin.nest.core.JTypes;

import java.util.EnumMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands events to the observers of one UIType. Observers may register or leave while an event is
 * dispatched: those added then get the next event, those removed get no further call.
 */
public class EventSubject
{
	private static EventSubject _instance;
	
	private EnumMap<AndroidUIController.UIType, CopyOnWriteArrayList<EventObserver>> _observers =
			new EnumMap<AndroidUIController.UIType, CopyOnWriteArrayList<EventObserver>>(AndroidUIController.UIType.class);
	
	public static synchronized EventSubject SharedInstance()
	{
		if(_instance == null)
			_instance = new EventSubject();
		
		return _instance;
	}
	
	private synchronized CopyOnWriteArrayList<EventObserver> GetObservers(AndroidUIController.UIType type)
	{
		CopyOnWriteArrayList<EventObserver> observers = _observers.get(type);
		if(observers == null)
		{
			observers = new CopyOnWriteArrayList<EventObserver>();
			_observers.put(type, observers);
		}
		return observers;
	}
	
	public void registerObserver(AndroidUIController.UIType type, EventObserver observer)
	{
		GetObservers(type).addIfAbsent(observer);
	}
	
	public void removeObserver(AndroidUIController.UIType type, EventObserver observer)
	{
		GetObservers(type).remove(observer);
	}
	
	public void OnEvent(AndroidUIController.UIType type, JTypes.EventType eventType, String[] params, long requestID)
	{
		CopyOnWriteArrayList<EventObserver> observers = GetObservers(type);
		for(EventObserver observer : observers)
		{
			if(observers.contains(observer))
				observer.Update(eventType, params, requestID);
		}
	}
}
