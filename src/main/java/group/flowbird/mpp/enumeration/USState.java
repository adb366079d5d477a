/*
 * US states and territories, each with a display label, an ISO 3166-2 code such as US-AZ and a
 * two-letter code such as AZ, plus an UNKNOWN fallback. A static map built once from all constants
 * indexes them by ISO code. Two lookups turn text into a constant and return UNKNOWN instead of
 * throwing when nothing matches. toString gives the display label, which differs from the constant
 * name that valueOfName relies on.
 */
package group.flowbird.mpp.enumeration;

import java.util.HashMap;
import java.util.Map;

/**
 * Based on standard ISO 3166-2. Example: US-AZ, US-AL, US-AR
 *
 */
public enum USState {

	/**
	 * Constants are ordered by two-letter code with UNKNOWN last, so values() and the map build
	 * follow that order. UNKNOWN has no real codes, only the label Unknown.
	 */
	ALASKA("AK - Alaska", "US-AK", "AK"), ALABAMA("AL - Alabama", "US-AL", "AL"), ARKANSAS("AR - Arkansas", "US-AR", "AR"), AMERICAN_SAMOA("AS - American Samoa", "US-AS", "AS"), ARIZONA(
			"AZ - Arizona", "US-AZ", "AZ"), CALIFORNIA("CA - California", "US-CA", "CA"), COLORADO("CO - Colorado", "US-CO", "CO"), CONNECTICUT("CT - Connecticut", "US-CT", "CT"), DISTRICT_OF_COLUMBIA(
					"DC - District of Columbia", "US-DC", "DC"), DELAWARE("DE - Delaware", "US-DE", "DE"), FLORIDA("FL - Florida", "US-FL", "FL"), GEORGIA("GA - Georgia", "US-GA", "GA"), GUAM(
							"GU - Guam", "US-GU", "GU"), HAWAII("HI - Hawaii", "US-HI", "HI"), IOWA("IA - Iowa", "US-IA", "IA"), IDAHO("ID - Idaho", "US-ID", "ID"), ILLINOIS("IL - Illinois", "US-IL", "IL"), INDIANA(
									"IN - Indiana", "US-IN", "IN"), KANSAS("KS - Kansas", "US-KS", "KS"), KENTUCKY("KY - Kentucky", "US-KY", "KY"), LOUISIANA("LA - Louisiana", "US-LA", "LA"), MASSACHUSETTS(
											"MA - Massachusetts", "US-MA", "MA"), MARYLAND("MD - Maryland", "US-MD", "MD"), MAINE("ME - Maine", "US-ME", "ME"), MICHIGAN("MI - Michigan", "US-MI", "MI"), MINNESOTA(
													"MN - Minnesota", "US-MN", "MN"), MISSOURI("MO - Missouri", "US-MO", "MO"), NORTHERN_MARIANA_ISLANDS("MP - Northern Mariana Islands", "US-MP",
															"MP"), MISSISSIPPI("MS - Mississippi", "US-MS", "MS"), MONTANA("MT - Montana", "US-MT", "MT"), NORTH_CAROLINA(
																	"NC - North Carolina", "US-NC", "NC"), NORTH_DAKOTA("ND - North Dakota", "US-ND", "ND"), NEBRASKA("NE - Nebraska", "US-NE",
																			"NE"), NEW_HAMPSHIRE("NH - New Hampshire", "US-NH", "NH"), NEW_JERSEY("NJ - New Jersey",
																					"US-NJ", "NJ"), NEW_MEXICO("NM - New Mexico", "US-NM", "NM"), NEVADA(
																							"NV - Nevada", "US-NV", "NV"), NEW_YORK("NY - New York", "US-NY", "NY"), OHIO(
																									"OH - Ohio", "US-OH", "OH"), OKLAHOMA(
																											"OK - Oklahoma", "US-OK", "OK"), OREGON("OR - Oregon", "US-OR", "OR"), PENNSYLVANIA(
																													"PA - Pennsylvania", "US-PA", "PA"), PUERTO_RICO(
																															"PR - Puerto Rico", "US-PR", "PR"), RHODE_ISLAND(
																																	"RI - Rhode Island", "US-RI", "RI"), SOUTH_CAROLINA(
																																			"SC - South Carolina", "US-SC",
																																			"SC"), SOUTH_DAKOTA("SD - South Dakota", "US-SD",
																																					"SD"), TENNESSEE(
																																							"TN - Tennessee", "US-TN",
																																							"TN"), TEXAS("TX - Texas",
																																									"US-TX",
																																									"TX"), UTAH(
																																											"UT - Utah",
																																											"US-UT",
																																											"UT"), VIRGINIA(
																																													"VA - Virginia",
																																													"US-VA",
																																													"VA"), VIRGIN_ISLANDS(
																																															"VI - Virgin Islands",
																																															"US-VI",
																																															"VI"), VERMONT(
																																																	"VT - Vermont",
																																																	"US-VT",
																																																	"VT"), WASHINGTON(
																																																			"WA - Washington",
																																																			"US-WA",
																																																			"WA"), WISCONSIN(
																																																					"WI - Wisconsin",
																																																					"US-WI",
																																																					"WI"), WEST_VIRGINIA(
																																																							"WV - West Virginia",
																																																							"US-WV",
																																																							"WV"), WYOMING(
																																																									"WY - Wyoming",
																																																									"US-WY",
																																																									"WY"), UNKNOWN(
																																																											"Unknown",
																																																											"",
																																																											"");

	/**
	 * Maps each ISO code to its constant. It is filled once during class initialization and only
	 * read afterwards.
	 */
	private static final Map<String, USState> STATES_BY_ABBR;

	static {
		STATES_BY_ABBR = new HashMap<String, USState>();
		// Enum constants are created before this block runs, so values() is complete. A repeated
		// key would replace the earlier entry, but every code here is different.
		for (USState state : values()) {
			STATES_BY_ABBR.put(state.getAbbreviation(), state);
		}
	}

	/**
	 * The map is keyed by the ISO form, so "US-NY" gives NEW_YORK. The two-letter "NY" finds
	 * nothing and gives UNKNOWN, as does null.
	 */
	public static USState valueOfAbbreviation(String abbreviation) {
		USState state = STATES_BY_ABBR.get(abbreviation);
		if (state != null) {
			return state;
		}
		return USState.UNKNOWN;
	}

	/**
	 * Matches constant names, not display labels. "New York" becomes NEW_YORK and resolves, while
	 * "NY - New York" or "Nowhere" gives UNKNOWN. A null name throws at toUpperCase.
	 */
	public static USState valueOfName(String name) {

		// Only plain spaces become underscores; other whitespace stays and fails to match.
		name = name.toUpperCase().replaceAll(" ", "_");
		try {
			return USState.valueOf(name);
		} catch (IllegalArgumentException e) {
			return USState.UNKNOWN;
		}
	}

	/**
	 * Display label returned by toString, such as "AZ - Arizona".
	 */
	private String name;

	/**
	 * ISO 3166-2 code such as US-AZ; this is the map key.
	 */
	private String abbreviation;

	/**
	 * Two-letter code such as AZ, available only through its getter and not indexed for lookup.
	 */
	private String mTwoLettersAbbreviation;

	private USState(String name, String abbreviation, String twoLettersAbbreviation) {
		this.name = name;
		this.abbreviation = abbreviation;

		this.mTwoLettersAbbreviation = twoLettersAbbreviation;
	}

	/**
	 * Returns the ISO code, not the two-letter code; this is the form valueOfAbbreviation expects.
	 */
	public String getAbbreviation() {
		return abbreviation;
	}

	public String getTwoLettersAbbreviation() {
		return mTwoLettersAbbreviation;
	}

	/**
	 * Anything that calls toString, such as string concatenation, shows the label rather than the
	 * constant name.
	 */
	@Override
	public String toString() {
		return name;
	}
}
