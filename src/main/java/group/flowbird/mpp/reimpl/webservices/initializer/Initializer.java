package group.flowbird.mpp.reimpl.webservices.initializer;

/**
 * An initializer is responsible enough to initialize a business object with a specific source.
 * @param <TBusinessObject> a business object.
 * @param <TSource> the type of the source.
 */
public interface Initializer<TBusinessObject, TSource>
{
	TBusinessObject initBusinessObject(TSource source);
	/**
	 * Fills the given object from source; ParserXml calls this form and discards its return value.
	 */
	TBusinessObject initBusinessObject(TBusinessObject businessObject, TSource source);
}
