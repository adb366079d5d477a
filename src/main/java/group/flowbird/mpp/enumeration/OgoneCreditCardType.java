/*
 * Card types for one payment provider, where each code equals its display name and each type is
 * tied to one shared communication name. Lookups accept either that communication name or a
 * display name.
 */
package group.flowbird.mpp.enumeration;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum OgoneCreditCardType implements CardType {

	VISA("VISA", "VISA", VISA_COMMUNICATION_NAME),

	MASTERCARD("MasterCard", "MasterCard", MASTER_CARD_COMMUNICATION_NAME),

	AMEX("American Express", "American Express", AMEX_COMMUNICATION_NAME),

	MAESTRO("Maestro", "Maestro", MAESTRO_CARD_COMMUNICATION_NAME);

	private String displayName;

	private String code;

	private String communicationCode;

	OgoneCreditCardType(String displayName, String code, String communicationCode) {
		this.displayName = displayName;
		this.code = code;
		this.communicationCode = communicationCode;
	}

	/**
	 * Matching is against the communication code, not the code field, and ignores case, so
	 * "MASTERCARD" gives MASTERCARD. The loop never stops early, but the names are distinct, so at
	 * most one entry matches. A null or unknown code gives null.
	 */
	public static OgoneCreditCardType valueOfCode(String code) {
		OgoneCreditCardType cardType = null;
		for (OgoneCreditCardType entry : values()) {
			if (entry.communicationCode.equalsIgnoreCase(code)) {
				cardType = entry;
			}
		}
		return cardType;
	}

	public static OgoneCreditCardType valueOfName(String name) {
		if (!TextUtils.isEmpty(name)) {
			// The whole name must match, ignoring case. "American Express", "AmericanExpress" and
			// "amex" all become the AMEX display name, while "amex card" does not and ends as
			// null.
			Pattern pattern = Pattern.compile("American.*?Express|amex", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(name);
			// If it is American Express type, use the AMEX display name.
			name = matcher.matches() ? AMEX.displayName : name;
			// Iterate over all cards, ignoring case to match the specified
			// name.
			for (OgoneCreditCardType cardType : values()) {
				// Other names are compared to display names ignoring case, so "visa" gives VISA.
				if (cardType.displayName.equalsIgnoreCase(name)) {
					return cardType;
				}
			}
		}
		return null;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getCommunicationCode() {
		return communicationCode;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

}
