package com.quanevia.ptt.interfaces;

/** Type of the Contacts displayed on the Screen */
public enum EnumListElementType
{
   /**
    * Constant order sets ordinal(); add new types at the end to keep existing ordinals.
    */
   ENUM_ELEMENT_IS_CONTACT, ENUM_ELEMENT_IS_GROUP, ENUM_ELEMENT_IS_GROUP_MEMBER;

}
