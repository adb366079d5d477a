package group.flowbird.mpp.exception;

/**
 * Exception thrown in case of unknown Card.
 */
public class UnsupportedCardException extends Exception {

    private static final long serialVersionUID = 4566470453212778612L;

    /**
     * The card number becomes the exception message.
     */
    public UnsupportedCardException(String cardNumber) {
        super(cardNumber);
    }
}
