// Stand-in for the native engine: the "C pointers" of this Java engine are handles into this table.
package com.kn.jni;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps handles to engine objects so wrappers rebuilt from a handle alias the same object. The
 * table holds weak references: a wrapper keeps its object alive. Handle 0 is NULL.
 */
final class Handles {

	private static final Map<Long, Entry> sTable = new HashMap<Long, Entry>();
	private static final ReferenceQueue<Object> sQueue = new ReferenceQueue<Object>();
	private static long sNext = 1;

	private static final class Entry extends WeakReference<Object> {
		final long handle;

		Entry(Object o, long handle) {
			super(o, sQueue);
			this.handle = handle;
		}
	}

	private Handles() {
	}

	static synchronized long put(Object o) {
		expunge();
		long handle = sNext++;
		sTable.put(handle, new Entry(o, handle));
		return handle;
	}

	static synchronized Object get(long handle) {
		Entry e = sTable.get(handle);
		return e == null ? null : e.get();
	}

	static synchronized void remove(long handle) {
		sTable.remove(handle);
	}

	private static void expunge() {
		Entry e;
		while ((e = (Entry) sQueue.poll()) != null) {
			sTable.remove(e.handle);
		}
	}
}
