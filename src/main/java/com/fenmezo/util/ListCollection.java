package com.fenmezo.util;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import com.fenmezo.api.interfaces.ICollection;
import com.fenmezo.api.interfaces.IIterator;

/**
 * ICollection view over a List. It is Serializable (so a group can be passed as bytes) as long as
 * the list and its items are.
 */
public class ListCollection implements ICollection, Serializable {

	private static final long serialVersionUID = 1L;

	private final List mList;

	/** Position-based iterator over the list. */
	private class ListIterator implements IIterator, Serializable {

		private static final long serialVersionUID = 1L;

		private int mPosition = 0;

		@Override
		public Object getNext() {
			return mList.get(mPosition++);
		}

		@Override
		public boolean hasNext() {
			return mPosition < mList.size();
		}

		@Override
		public void reset() {
			mPosition = 0;
		}
	}

	public ListCollection() {
		mList = new Vector();
	}

	/** A live view: later changes to list show through. */
	public ListCollection(List list) {
		mList = (list != null) ? list : new Vector();
	}

	@Override
	public int size() {
		return mList.size();
	}

	@Override
	public Object getItemAt(int index) {
		return mList.get(index);
	}

	@Override
	public boolean contains(Object item) {
		return mList.contains(item);
	}

	@Override
	public boolean isEmpty() {
		return mList.isEmpty();
	}

	@Override
	public IIterator iterator() {
		return new ListIterator();
	}
}
