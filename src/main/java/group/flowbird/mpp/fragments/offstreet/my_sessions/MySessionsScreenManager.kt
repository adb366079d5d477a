/*
 * Screen-manager type for the my-sessions screens that adds nothing to ScreenManager.
 */
package group.flowbird.mpp.fragments.offstreet.my_sessions

import group.flowbird.mpp.listeners.ScreenManager

interface MySessionsScreenManager : ScreenManager
