/*
 * Process-wide registry that maps event type strings to ordered listener lists and calls each
 * listener in turn when an event of that type is dispatched. Senders register themselves here to
 * wait for network notifications and remove themselves from inside the callback, and the dispatch
 * loop is written to tolerate that.
 */
package com.ixnevan.a.messaging;

import com.ixnevan.util.Logger;

import java.util.Hashtable;
import java.util.Vector;

public final class EventDispatcher {
	private static EventDispatcher instance = null;
	private Hashtable listeners = new Hashtable();

	private EventDispatcher() {
	}

	/**
	 * Created lazily on first call with no locking, so the first call should happen before other
	 * threads use the dispatcher.
	 */
	public static EventDispatcher getInstance() {
		if (instance == null)
			instance = new EventDispatcher();
		return instance;
	}

	/**
	 * Also creates and stores an empty list for an unknown type, so dispatching or removing on a
	 * new type registers that type.
	 */
	private Vector getListeners(String type) {
		Vector list;

		if (listeners.containsKey(type))
			list = (Vector) listeners.get(type);
		else {
			list = new Vector();
			listeners.put(type, list);
		}

		return list;
	}

	public final void dispatch(String type, int code, String result) {
		Vector list = getListeners(type);
		Logger.logMessage("dispatch: " + type + " " + code + " " + list.size());

		if (!list.isEmpty()) {
			int i = 0;
			// The size is re-read on each pass because listeners may change the list. For example,
			// with [A, B], if A removes itself at i=0 the list becomes [B]; i stays 0, so B is
			// still called next.
			while (i < list.size()) {
				DispatchListener listener = (DispatchListener) list.elementAt(i);
				Logger.logMessage("listener: " + listener.getClass().toString() + " " + listener.hashCode());
				listener.onEvent(type, code, result);

				// a listener that removed itself shifts the next one into this slot
				if (list.contains(listener))
					i++;
			}
		}
	}

	public final void dispatchSimple(String type, String result) {
		dispatch(type, 0, result);
	}

	/**
	 * Adding a listener that is already registered for the type does nothing.
	 */
	public final void addListener(String type, DispatchListener listener) {
		Vector list = getListeners(type);
		if (!list.contains(listener))
			list.add(listener);
	}

	public final void removeListener(String type, DispatchListener listener) {
		Vector list = getListeners(type);
		list.remove(listener);
	}
}
