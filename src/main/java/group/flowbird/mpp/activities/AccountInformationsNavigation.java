/*
 * Declares two navigation callbacks: one to the password change screen and one to the personal
 * data screen.
 */
package group.flowbird.mpp.activities;

public interface AccountInformationsNavigation {
  void goToChangePassword();

  void goToPersonalData();
}
