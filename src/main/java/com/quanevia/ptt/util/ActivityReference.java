/*
 * Static fields, each starting as null, that each hold one activity instance so that other code
 * can reach these screens.
 */
package com.quanevia.ptt.util;

import android.app.Activity;

/**
 * Holds static references to specific activities.
 */
public class ActivityReference {

    public static Activity NATIVE_CONTACT_PICKER_ACTIVITY = null;
    public static Activity CREATE_GROUP_ACTIVITY          = null;
    public static Activity CREATE_CONTACT_ACTIVITY        = null;
    public static Activity EDIT_GROUP_ACTIVITY            = null;
}
