package group.flowbird.mpp.reimpl.webservices.parser;

/**
 * A parser whose business object is filled by an initializer given by its class.
 * @param <TBusinessObject> the type of the business object.
 */
public interface InitializableParser<TBusinessObject> extends Parser<TBusinessObject>
{
	/**
	 * The class must implement Initializer and have an accessible no-argument constructor.
	 */
	void setInitializer(Class<?> initializerClass);
}
