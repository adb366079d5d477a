package group.flowbird.mpp.model;

import group.flowbird.mpp.activities.AuthenticatedActivity;

/**
 * Data class that brings meaningful informations about an item that can be displayed in the left drawer.
 * 
 */
public class DrawerItem {
	private int resIcon;
	private int resText;
	private int analyticsKey;
	/** Used for internal app activities. */
	private Class<? extends AuthenticatedActivity> associatedActivity;
	/** Used for external intents to trigger another app. */
	private String canonicalClass;
	
	
	public int getAnalyticsKey() {
		return analyticsKey;
	}

	public Class<? extends AuthenticatedActivity> getAssociatedActivity() {
		return associatedActivity;
	}

	public String getCanonicalClass() {
		return canonicalClass;
	}

	public int getResIcon() {
		return resIcon;
	}

	public int getResText() {
		return resText;
	}

	public DrawerItem(int resIcon, int resText, int analyticsKey, String canonicalClass) {
		this.resIcon = resIcon;
		this.resText = resText;
		this.analyticsKey = analyticsKey;
		this.canonicalClass = canonicalClass;
	}
	
	public DrawerItem(int resIcon, int resText, int analyticsKey, Class<? extends AuthenticatedActivity> associatedActivity) {
		this.resIcon = resIcon;
		this.resText = resText;
		this.analyticsKey = analyticsKey;
		this.associatedActivity = associatedActivity;
	}
	
	/**
	 * The analytics key defaults to 0.
	 */
	public DrawerItem(int resIcon, int resText, Class<? extends AuthenticatedActivity> associatedActivity) {
		this(resIcon, resText, 0, associatedActivity);
	}
}
