package group.flowbird.mpp.reimpl.webservices.parser;

import group.flowbird.mpp.reimpl.webservices.ParsingException;

/**
 * A parser is responsible enough to parse an input string and return a business object.
 * @param <TBusinessObject> the type of the business object.
 */
public interface Parser<TBusinessObject>
{
	/**
	 * Builds an instance of businessObjectClass from the response text in result; unreadable text
	 * raises ParsingException.
	 */
	TBusinessObject parse(Class<TBusinessObject> businessObjectClass, String result) throws ParsingException;
}
