/*
 * Validation and normalisation helpers for phone-number strings, all static. getFormattedNumber
 * strips '-' and '+' through trimAllInvalidChars and isAnyOf, keeps one leading '+', then applies
 * the length rule that isValidLength also checks. The other methods test dialable characters,
 * count or remove spaces, or keep only digits.
 */
package com.quanevia.ptt.util;

public class StrUtils {

	/**
	 * Separators removed by getFormattedNumber.
	 */
	private static char[] mSpecialChars = { '-', '+' };

	/**
	 * If a char matches any of any character in array it returns true
	 * 
	 * @param set
	 *            An array of char
	 * @param c
	 *            Character to be compared with
	 * @return true if there is match
	 */
	public static boolean isAnyOf(char[] set, char c) {
		boolean isFound = false;
		for (int index = 0; index < set.length; index++) {
			if (set[index] == c) {
				isFound = true;
				break;
			}
		}
		return isFound;
	}

	/**
	 * This method trims all characters specified by the set of input characters
	 * present any where in body
	 * 
	 * @param set
	 *            Set of characters to be trimmed
	 * @param body
	 *            Input string from where the characters will be removed
	 * @return resulting string
	 */
	public static String trimAllInvalidChars(char[] set, String body) {
		// Trims set characters from both ends, then drops any left inside, so all are removed:
		// "-12-3+" with {'-','+'} gives "12-3", then "123". body must be non-empty and hold a
		// character outside set, or charAt throws.
		int indexBeg = 0;
		int indexEnd = body.length() - 1;
		char c = body.charAt(indexBeg);
		while (isAnyOf(set, c)) {
			indexBeg++;
			c = body.charAt(indexBeg);
		}
		c = body.charAt(indexEnd);
		while (isAnyOf(set, c)) {
			indexEnd--;
			c = body.charAt(indexEnd);
		}
		body = body.substring(indexBeg, indexEnd + 1);
		StringBuffer buf = new StringBuffer();

		int length = body.length();
		for (int index = 0; index < length; index++) {
			c = body.charAt(index);
			if (!isAnyOf(set, c)) {
				buf.append(c);
			}
		}
		return buf.toString();
	}

	public static String removeBlanks(String username) {
		if (username == null)
			return null;
		StringBuffer buff = new StringBuffer();
		buff.append(username);
		// Walks backwards so deleteCharAt only shifts characters already visited.
		for (int i = buff.length() - 1; i >= 0; i--) {
			if (' ' == buff.charAt(i))
				buff.deleteCharAt(i);
		}
		return buff.toString();
	}

	/**
	 * Inserts a hyphen after each of the first two groups of period characters
	 * in the given input string
	 * 
	 * @param text
	 * @return formated string
	 */
	public static String toBellFormat(String text, String countryCode,
			int period) {
		// Any exception, such as a null text or an overrunning substring, returns the input
		// unchanged.
		try {

			StringBuffer buf = new StringBuffer();
			int loopCount = 0;

			// With "1234567890" and period 3 this builds "123-", "456-", then appends the rest,
			// giving "123-456-7890"; with "12345" substring(3, 6) throws and the input comes back.
			for (int i = 0; i < text.length(); i += period) {
				if (loopCount == 2) {
					loopCount++;
					buf.append(text.substring(i));
				} else if (loopCount != 3) {
					buf.append(text.substring(i, i + period));
					buf.append("-");
					loopCount++;
				}
			}
			text = buf.toString();
		} catch (Exception e) {
		}
		return text;
	}

	private static final int MIN_MDN_LENGTH = 10;
	private static final int MAX_MDN_LENGTH = 18;

	public static String getFormattedNumber(String number) {

		String mFormattedNumber = null;
		boolean isNumberPrefixPlus = false;
		if (number != null) {

			if (number.length() > 0) {
				if (number.startsWith("+")) {
					number = number.substring("+".length(), number.length());
					isNumberPrefixPlus = true;
				}
				// Inputs made only of separators are rejected here because trimAllInvalidChars
				// would index past their end.
				if (number.replace("-", "").replace("+", "").length() == 0) {
					return null;
				}
				number = StrUtils.trimAllInvalidChars(mSpecialChars, number);
				String tmpFormattedString = null;
				if (isNumberPrefixPlus) {
					tmpFormattedString = "+" + number;
				} else {
					tmpFormattedString = number;
				}
				// Under 10 characters, or exactly 10 including '+', is rejected: "+1-234-567-8901"
				// becomes "+12345678901" and is returned, while "+123-456-789" becomes
				// "+123456789" and gives null.
				if (tmpFormattedString.length() < MIN_MDN_LENGTH) {
					tmpFormattedString = null;
				} else {
					if (tmpFormattedString.length() == MIN_MDN_LENGTH
							&& tmpFormattedString.contains("+")) {
						tmpFormattedString = null;
					} else {
						mFormattedNumber = tmpFormattedString;
					}
				}
			}
		}
		return mFormattedNumber;
	}

	public static boolean isValidLength(String number) {
		boolean isValid = true;
		String mdn = number;
		if (mdn.length() < MIN_MDN_LENGTH) {
			isValid = false;
		} else if (mdn.length() == MIN_MDN_LENGTH && mdn.contains("+")) {
			isValid = false;
		}
		return isValid;
	}

	public static boolean isValidNumber(String number) {

		boolean isValidNumber = false;
		// An 18-character number passes only when it starts with '+'.
		if (number.length() != MAX_MDN_LENGTH || number.startsWith("+")) {

			if (number != null && number.length() > 0) {

				if (number.startsWith("-")) {
					return isValidNumber = false;
				}

				// At most one '+' is allowed and, by the check below, only in first place; it is
				// then cut off.
				int pluseCount = 0;
				if (number.contains("+")) {
					for (final char c : number.toCharArray()) {
						if (c == '+') {
							++pluseCount;
							if (pluseCount > 1) {
								return isValidNumber = false;
							}
						}
					}
				}

				if (number.contains("+") && !number.startsWith("+")) {
					return isValidNumber = false;
				} else if (number.startsWith("+")) {
					number = number.substring("+".length(), number.length());
				}

				// Digits, '-' and letters other than 'p', 'w' and 'N' pass.
				if (number.contains("p") || number.contains("w")
						|| number.contains("$") || number.contains("(")
						|| number.contains(")") || number.contains(" ")
						|| number.contains("*") || number.contains("#")
						|| number.contains("/") || number.contains("N")
						|| number.contains(",") || number.contains(";")
						|| number.contains(".")) {
					return isValidNumber = false;
				}
				isValidNumber = true;
			}

		}
		return isValidNumber;

	}

	public static boolean isValidCallNumber(String number) {
		// Null or empty counts as valid; otherwise one leading '+' is dropped and any later '+',
		// '*', '#' or "%23" fails.
		if (number != null && number.length() > 0) {
			if (number.startsWith("+")) {
				number = number.substring("+".length(), number.length());

			}

			if (number.contains("+") || number.contains("*")
					|| number.contains("#") || number.contains("%23")) {
				return false;
			}

		}

		return true;
	}

	  public static boolean containsAllWhiteSpace(final String testCode) {
	        if (testCode != null) {
	            final int sz = testCode.length();
	            for (int i = 0; i < sz; i++) {
	                if (Character.isWhitespace(testCode.charAt(i)) == false) {
	                    return false;
	                }
	            }
	            // Empty input gives false even though no character failed.
	            return sz > 0;
	        }
	        return false;
	    }
	  
	  public static String getFormatedNativeConatact(String number){
		 StringBuffer sb = new StringBuffer();
		 char[] array = number.toCharArray();
		 int i = 0; 
		 // Reads array[0] directly, so an empty string throws; '+' is kept only in first place.
		 char c = array[0];
		 if(c == '+'){
			 sb.append(c);
			 i++;
		 }
		 
		 for(; i < array.length; i++){
			 c = array[i];
			 if(c >= '0' && c <= '9'){
				 sb.append(c);
			 }
		 } 
		 return sb.toString();
	  }
	  
	  public static int numberOfWhiteSpaces(final String testCode) {
		  	int count = 0;
	        if (testCode != null && testCode.length()>0) {
	        	char[] charArray = testCode.toCharArray();
	            for (int i = charArray.length - 1; i >= 0; i--) {
	                // Counts only ' ', not tabs or other whitespace.
	                if (' ' == charArray[i]) {
	                	count++;
	                }
	            }
	        }
	        return count;
	    }
	  
	
}
