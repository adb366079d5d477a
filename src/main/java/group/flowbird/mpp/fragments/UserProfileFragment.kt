package group.flowbird.mpp.fragments

import group.flowbird.mpp.fragments.account.AccountNotificationsFragment

/**
 * The user-profile screens another screen can send the user to directly. Each tab names the
 * fragment that shows it, opened with the host's ScreenManager.
 */
class UserProfileFragment {

    enum class Tab(val fragmentName: String?) {
        NOTIFICATIONS(AccountNotificationsFragment::class.java.canonicalName)
    }
}
