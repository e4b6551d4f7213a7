/*
 * validateCard tells the two ID forms apart by pattern and checks the check character of the
 * 18-character form. It sends the birth date of either form through isBirthDate.
 */
package telderex.regular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Resident ID numbers: 15 digits (birth date yyMMdd in the 19xx years), or 17 digits and a check
 * character (birth date yyyyMMdd) computed by ISO 7064 MOD 11-2, where 10 is written X.
 */
public class IdCardRegular {
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECKS = "10X98765432";

	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		if (card.matches("\\d{15}")) {
			// Digits 7 to 12 hold yyMMdd, so "19" is prefixed before the date check.
			return isBirthDate("19" + card.substring(6, 12));
		}
		if (!card.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits modulo 11 indexes CHECKS; remainder 2 expects X,
		// in either case.
		return Character.toUpperCase(card.charAt(17)) == CHECKS.charAt(sum % 11)
				&& isBirthDate(card.substring(6, 14));
	}

	/**
	 * A real calendar date in yyyyMMdd, from 1900 up to today.
	 */
	private static boolean isBirthDate(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as the 30th of February instead of rolling
		// them over.
		format.setLenient(false);
		try {
			Date date = format.parse(text);
			return !date.before(format.parse("19000101")) && !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
