package group.flowbird.mpp.enumeration;

import android.text.TextUtils;

/**
 * Single card type for P-cards. The code and the communication name are both "pcard", and the
 * display name is "PCARD".
 */
public enum PCardType implements CardType {

	PCARD("PCARD", "pcard", "pcard");

	/**
	 * A null or empty code gives null. Matching ignores case, so "PCARD" and "pcard" both give
	 * PCARD.
	 */
	public static PCardType valueOfCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			for (PCardType cardType : values()) {
				if (cardType.getCommunicationCode().equalsIgnoreCase(code)) {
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
	private PCardType(String displayName, String code, String communicationCode) {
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
