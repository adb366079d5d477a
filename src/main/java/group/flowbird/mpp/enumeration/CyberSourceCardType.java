package group.flowbird.mpp.enumeration;

import android.text.TextUtils;

/**
 * Card types.
 * 
 */
public enum CyberSourceCardType implements CardType {

	/**
	 * Visa
	 */
	VISA("Visa", "001", VISA_COMMUNICATION_NAME),

	/**
	 * MasterCard
	 */
	MASTERCARD("MasterCard", "002", MASTER_CARD_COMMUNICATION_NAME),

	/**
	 * American Express
	 */
	AMEX("American Express", "003", AMEX_COMMUNICATION_NAME),

	/**
	 * Discover
	 */
	DISCOVER("Discover", "004", DISCOVER_CARD_COMMUNICATION_NAME),

	/**
	 * Diners Club
	 */
	DINERS_CLUB("Diners Club", "005"),

	/**
	 * Carte Blanche
	 */
	CARTE_BLANCHE("Carte Blanche", "006"),

	/**
	 * JCB
	 */
	JCB("JCB", "007"),

	/**
	 * EnRoute
	 */
	EN_ROUTE("EnRoute", "014"),

	/**
	 * JAL
	 */
	JAL("JAL", "021"),

	/**
	 * Maestro UK Domestic
	 */
	MAESTRO_DOMESTIC("Maestro (UK Domestic)", "024"),

	/**
	 * Delta
	 */
	DELTA("Delta", "031"),

	/**
	 * Visa Electron
	 */
	VISA_ELECTRON("Visa Electron", "033"),

	/**
	 * Dankort
	 */
	DANKORT("Dankort", "034"),

	/**
	 * Carte Bleue
	 */
	CARTE_BLEUE("Carte Bleue", "036"),

	/**
	 * Carta Si
	 */
	CARTA_SI("Carta Si", "037"),

	/**
	 * Maestro International
	 */
	MAESTRO_INTERNATIONAL("Maestro (International)", "042"),

	/**
	 * GE Money UK card
	 */
	GE_MONEY_UK_CARD("GE Money UK card", "043");

	/**
	 * Parses a code into the enum.
	 * 
	 * @param code
	 *            Card code.
	 * @return CardType or null if not existing.
	 */
	public static CardType valueOfCode(String code) {
		// A null or empty code returns null without looping. Matching ignores case, e.g. "001"
		// gives VISA. Codes are unique, so the first match is the only one.
		if (!TextUtils.isEmpty(code)) {
			for (CyberSourceCardType cardType : values()) {
				if (cardType.code.equalsIgnoreCase(code)) {
					return cardType;
				}
			}
		}
		return null;
	}

	/**
	 * Parses a name into the enum.
	 * 
	 * @param displayName
	 *            card display name
	 * @return CardType or null if not existing.
	 */
	public static CyberSourceCardType valueOfDisplayName(String displayName) {
		// Matches the readable name ignoring case, e.g. "american express" gives AMEX. Null, empty
		// or unknown names give null.
		if (!TextUtils.isEmpty(displayName)) {
			for (CyberSourceCardType cardType : values()) {
				if (cardType.displayName.equalsIgnoreCase(displayName)) {
					return cardType;
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the enum corresponding to a string
	 * 
	 * @param name
	 *            card type name
	 * @return CardType; throws if not existing.
	 */
	public static CyberSourceCardType valueOfName(String name) {
		// Matches constant names, not display names: "visa" gives VISA, but "American Express"
		// throws IllegalArgumentException. A null name throws NullPointerException.
		return CyberSourceCardType.valueOf(name.toUpperCase());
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
	 */
	private CyberSourceCardType(String displayName, String code) {
		// Types built with this constructor keep a null communicationCode.
		this.code = code;
		this.displayName = displayName;
	}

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
	private CyberSourceCardType(String displayName, String code, String communicationCode) {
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
		// Null for the types built without a communication name, such as JCB or DANKORT.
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
