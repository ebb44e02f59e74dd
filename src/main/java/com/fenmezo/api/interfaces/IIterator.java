package com.fenmezo.api.interfaces;

/**
 * Iterator over an ICollection.
 */
public interface IIterator {

	public Object getNext();

	public boolean hasNext();

	public void reset();
}
