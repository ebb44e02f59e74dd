package com.fenmezo.api;

/**
 * Ordinals follow declaration order: ENUM_PRESENCE_AVAILABLE is 0 and ENUM_PRESENCE_PENDING 5.
 */
public enum EnumPresence {
/**enum presence available **/
	ENUM_PRESENCE_AVAILABLE,
/**enum presence dnd **/
	ENUM_PRESENCE_DND,
/**enum presence offline **/
	ENUM_PRESENCE_OFFLINE,
/**enum presence silent **/
	ENUM_PRESENCE_SILENT,
/**enum presence unreachable **/
	ENUM_PRESENCE_UNREACHABLE,
/**enum presence pending **/
	/**The presence value is pending. **/
	ENUM_PRESENCE_PENDING
};
