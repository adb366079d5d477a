package group.flowbird.mpp.enumeration;

import android.text.TextUtils;

public enum SimplePayCardType implements CardType {

	VISA("VISA", "visa", VISA_COMMUNICATION_NAME),

	MASTERCARD("MASTER", "master", MASTER_CARD_COMMUNICATION_NAME),

	AMEX("AMEX", "amex", AMEX_COMMUNICATION_NAME),

	DISCOVER("DISCOVER", "discover", DISCOVER_CARD_COMMUNICATION_NAME);

	/**
	 * Accepts either the communication name or the code, ignoring case. "master" and "mastercard"
	 * both give MASTERCARD. A null or empty value gives null.
	 */
	public static SimplePayCardType valueOfCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			for (SimplePayCardType cardType : values()) {
				if (cardType.getCommunicationCode().equalsIgnoreCase(code) || cardType.getCode().equalsIgnoreCase(code)) {
					return cardType;
				}
			}
		}
		return null;
	}

	/**
	 * Code.
	 */
	private String code;

	/**
	 * User readable display name.
	 */
	private String displayName;

	private String communicationCode;

	/**
	 * Builds a new instance.
	 * 
	 * @param displayName
	 *            User readable display name.
	 * @param code
	 *            Credit Card Code.
	 * @param communicationCode
	 *            a code used in public api for standards
	 */
	private SimplePayCardType(String displayName, String code, String communicationCode) {
		this.code = code;
		this.displayName = displayName;
		this.communicationCode = communicationCode;
	}

	/**
	 * Code.
	 *
	 * @return Credit Card Code.
	 */
	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getCommunicationCode() {
		return communicationCode;
	}

	/**
	 * User readable display name.
	 *
	 * @return User readable display name.
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

}
