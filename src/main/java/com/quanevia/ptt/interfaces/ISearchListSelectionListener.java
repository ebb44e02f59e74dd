/*
 * Callback delivering selected list items plus a flag to finish the caller.
 */
package com.quanevia.ptt.interfaces;

import java.util.Vector;

public interface ISearchListSelectionListener {
	
	void onListItemsSelected(Vector<Object> selectedContacts, boolean finishSelf);
	
}
