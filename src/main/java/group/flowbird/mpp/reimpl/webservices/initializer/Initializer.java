package group.flowbird.mpp.reimpl.webservices.initializer;

/**
 * An initializer is responsible enough to initialize a business object with a specific source.
 * @param <TBusinessObject> a business object.
 * @param <TSource> the type of the source.
 */
public interface Initializer<TBusinessObject, TSource>
{
	default TBusinessObject initBusinessObject(TSource source)
	{
		return InitializerDefaults.initBusinessObjectDefault(this, source);
	}
	/**
	 * Fills the given object from source; ParserXml calls this form and discards its return value.
	 */
	default TBusinessObject initBusinessObject(TBusinessObject businessObject, TSource source)
	{
		return InitializerDefaults.initBusinessObjectDefault(this, businessObject, source);
	}
}
