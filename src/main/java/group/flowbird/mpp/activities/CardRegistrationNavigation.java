/*
 * Declares one navigation callback that opens card registration with the given bundle.
 */
package group.flowbird.mpp.activities;

import android.os.Bundle;

public interface CardRegistrationNavigation {
  void goToCardRegistration(Bundle bundle);
}
