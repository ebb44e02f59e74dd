package com.fenmezo.api;

/**
 * Entry colours. Keep this order: the colour selection screens map index 0..4 onto it. Default is ENUM_BLACK.
 */
public enum EnumColor {
	ENUM_BLACK,
	ENUM_BLUE,
	ENUM_BROWN,
	ENUM_GREEN,
	ENUM_PURPLE
}
