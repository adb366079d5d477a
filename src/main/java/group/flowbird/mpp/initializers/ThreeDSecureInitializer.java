/*
 * Copies the raw source string onto the ThreeDSecure object without parsing it, and returns the
 * same instance it was given.
 */
package group.flowbird.mpp.initializers;

import group.flowbird.mpp.model.ThreeDSecure;
import group.flowbird.mpp.reimpl.webservices.initializer.Initializer;

public class ThreeDSecureInitializer implements Initializer<ThreeDSecure, String>
{

    @Override
    public ThreeDSecure initBusinessObject(ThreeDSecure businessObject, String source)
    {
        businessObject.setSource(source);
        return businessObject;
    }

}
