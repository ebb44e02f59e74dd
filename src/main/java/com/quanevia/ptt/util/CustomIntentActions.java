/*
 * Declares one constant string used as a custom intent action identifier.
 */
package com.quanevia.ptt.util;

public interface CustomIntentActions {
	public static final String ACTION_PASS_GROUP_INSTANCE = "passing_group_instance";
}
