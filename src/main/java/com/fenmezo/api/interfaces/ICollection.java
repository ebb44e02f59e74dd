package com.fenmezo.api.interfaces;

/**
 * Read-only indexed collection of address-book entries, call entries or records.
 */
public interface ICollection {

	public int size();

	public Object getItemAt(int index);

	public boolean contains(Object item);

	public boolean isEmpty();

	public IIterator iterator();
}
