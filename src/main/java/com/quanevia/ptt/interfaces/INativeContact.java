/*
 * Read-only view of a contact: name, number and avatar bytes.
 */
package com.quanevia.ptt.interfaces;

public interface INativeContact {
   public String getName();

   public String getNumber();

   public byte[] getAvatar();
}
