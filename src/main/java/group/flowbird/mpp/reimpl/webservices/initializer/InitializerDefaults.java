/*
 * Provides the fallback bodies for Initializer's default methods. The overload that takes a
 * business object ignores it and calls the source-only initBusinessObject, whose fallback returns
 * null.
 */
package group.flowbird.mpp.reimpl.webservices.initializer;

public final class InitializerDefaults
{
	public static <TBusinessObject, TSource> TBusinessObject initBusinessObjectDefault(Initializer<TBusinessObject, TSource> initializer, TBusinessObject businessObject, TSource source)
	{
		return initializer.initBusinessObject(source);
	}

	public static <TBusinessObject, TSource> TBusinessObject initBusinessObjectDefault(Initializer<TBusinessObject, TSource> initializer, TSource source)
	{
		return null;
	}
}
