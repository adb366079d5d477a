package group.flowbird.mpp.reimpl.webservices;

/**
 * Raised when a response text cannot be read into a document or a business object.
 */
public class ParsingException extends Exception
{
	public ParsingException(Throwable cause)
	{
		super(cause);
	}
}
