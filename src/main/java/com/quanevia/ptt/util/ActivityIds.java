/*
 * Integer IDs for three activities, shared as constants through an interface.
 */
package com.quanevia.ptt.util;

/**
 * Activity IDs Interface
 *
 */
public interface ActivityIds {
    public static final int ID_ICON_OR_PHOTO_ACTIVITY = 1;
    public static final int ID_CREATE_CONTACT_ACTIVITY = 2;
    public static final int ID_COLOR_SELECTOR_ACTIVITY = 3;
}
