/*
 * Checks that text is a plausible e-mail address with one regular expression.
 */
package telderex.regular;

public class EMailRegular {
	/**
	 * name@domain.tld: no spaces, one '@', and a dot inside the domain part.
	 */
	public static boolean validateEMail(String text) {
		return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}
}
