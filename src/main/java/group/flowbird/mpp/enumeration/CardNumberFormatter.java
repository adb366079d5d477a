/*
 * Normalizes a card number and groups its first twelve characters in fours, choosing the separator
 * from the card type.
 */
package group.flowbird.mpp.enumeration;

import app.text.StringHelpers;

public final class CardNumberFormatter {
    public static String format(String cardNumber, String cardType){
        String separator = "-";

        // Dashes and whitespace are stripped first, so input that is already grouped gets
        // regrouped. A null cardNumber throws here.
        String salesNumber = cardNumber.trim().replaceAll("(-|\\s)", "");

        // A null type, pcard or systemServiparkEurope gets a space separator; any other type gets
        // a dash.
        if(cardType == null || cardType.equals(CardType.PCARD_COMMUNICATION_NAME) || cardType.equals("systemServiparkEurope" )) {
            separator = " ";
        }

        // Groups the digits as XXXX-XXXX-XXXX-rest
        if(!salesNumber.contains(separator)){
            // Numbers shorter than 12 characters come back stripped but ungrouped. For example,
            // 1234567890123456 with type visa gives 1234-5678-9012-3456, and the tail after twelve
            // characters stays whole.
            if(salesNumber.length() >= 12){
                salesNumber = StringHelpers.newStringBuilderFrom(StringHelpers.concatTwoStrings(StringHelpers.newStringBuilderFrom(StringHelpers.concatTwoStrings(StringHelpers.newStringBuilderFrom(StringHelpers.concatTwoStrings(salesNumber.substring(0, 4), separator)).append(salesNumber.substring(4, 8)).toString(), separator)).append(salesNumber.substring(8, 12)).toString(), separator)).append(salesNumber.substring(12, salesNumber.length())).toString();
            }
        }

        return salesNumber;
    }
}
