package com.fenmezo.api;

/**
 * Screen traversal kinds recorded by the UI.
 */
public enum EnumTraversal {
	ENUM_CALLABLE_SCREEN_TRAVERSAL,
	ENUM_TAB_TRAVERSAL
}
