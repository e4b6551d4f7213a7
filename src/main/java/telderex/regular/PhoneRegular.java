/*
 * Checks mobile numbers with one regular expression; matches requires the whole string to fit.
 */
package telderex.regular;

public class PhoneRegular {
	/**
	 * A mainland China mobile number: 11 digits, 1 then 3-9. Spaces are not allowed.
	 */
	public static boolean validateMobilePhone(String text) {
		return text != null && text.matches("1[3-9]\\d{9}");
	}
}
