/*
 * Common view of a payment card type shared by the card enums: a provider-specific code, a shared
 * communication code and a display name. The constants are the shared communication names those
 * enums map to.
 */
package group.flowbird.mpp.enumeration;

import java.io.Serializable;

public interface CardType extends Serializable {

	public String getCode();

	public String getCommunicationCode();

	public String getDisplayName();

	public static final String VISA_COMMUNICATION_NAME = "visa";

	public static final String MASTER_CARD_COMMUNICATION_NAME = "mastercard";

	public static final String AMEX_COMMUNICATION_NAME = "amex";

	public static final String DISCOVER_CARD_COMMUNICATION_NAME = "discover";

	public static final String PCARD_COMMUNICATION_NAME = "pcard";

	public static final String MAESTRO_CARD_COMMUNICATION_NAME = "maestro";

}
