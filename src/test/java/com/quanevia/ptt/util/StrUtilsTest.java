/*
 * Plain JUnit checks, run without Robolectric, of the StrUtils number rules. Formatting keeps one
 * leading plus and the digits, and returns null below the minimum length. Validation rejects a
 * plus anywhere but first, separators, spaces and dial characters. The call check refuses a star
 * or a percent sign.
 */
package com.quanevia.ptt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The phone-number rules that creating a contact and dialling rest on. */
public class StrUtilsTest {

	@Test
	public void formattingKeepsOnePlusAndDigitsAndEnforcesTheMinimumLength() {
		// Trace: the hyphens are dropped and the plus is kept, giving "+16015551234".
		assertEquals("+16015551234", StrUtils.getFormattedNumber("+1-601-555-1234"));
		assertEquals("6015551234", StrUtils.getFormattedNumber("601-555-1234"));
		// Ten characters with the plus is one digit short.
		assertNull(StrUtils.getFormattedNumber("+601555123"));
		// Only seven digits remain after the hyphen is dropped, which is below the minimum, so the
		// result is null.
		assertNull(StrUtils.getFormattedNumber("555-1234"));
		assertEquals("+16015551234", StrUtils.getFormatedNativeConatact("+1 (601) 555-1234"));
		// A plus after the first position is dropped like the other separators, leaving ten
		// digits.
		assertEquals("6015551234", StrUtils.getFormatedNativeConatact("601+555+1234"));
	}

	@Test
	public void validationRejectsMisplacedPlusAndDialString() {
		assertTrue(StrUtils.isValidNumber("+16015551234"));
		assertFalse(StrUtils.isValidNumber("1601+5551234"));
		assertFalse(StrUtils.isValidNumber("++16015551234"));
		assertFalse(StrUtils.isValidNumber("-6015551234"));
		assertFalse(StrUtils.isValidNumber("601 555 1234"));
		assertFalse(StrUtils.isValidNumber("6015551234#"));
		// Both strings are ten characters long, but only the one with ten digits passes, so the
		// plus does not count toward the minimum.
		assertFalse(StrUtils.isValidLength("+601555123"));
		assertTrue(StrUtils.isValidLength("6015551234"));
		assertTrue(StrUtils.isValidCallNumber("+16015551234"));
		assertFalse(StrUtils.isValidCallNumber("*16015551234"));
		assertFalse(StrUtils.isValidCallNumber("6015%231234"));
	}

	@Test
	public void numberOfOnlyPlusAndHyphensOrNothingIsRejected() {
		// Once the hyphens are dropped, only "+" is left, which has no digits, so the result is
		// null.
		assertNull(StrUtils.getFormattedNumber("+----------"));
		// An empty string is not a valid number.
		assertFalse(StrUtils.isValidNumber(""));
	}
}
