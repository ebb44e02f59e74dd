package com.quanevia.ptt.interfaces;

/** Type of the favorite entries displayed on the Screen */
public enum EnumFavoriteType {
   /**
    * Constant order sets ordinal(); reordering changes any comparison or switch that relies on
    * ordinals.
    */
   ENUM_FAVOURITE_CONTACT, ENUM_FAVOURITE_GROUP;
}
