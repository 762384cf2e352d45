/*
 * Carries a user name and an action type string from the widget; the constants list the known
 * types.
 */
package com.dravibex.gamesdk.entities;

/**
 * @brief model containning data return by widget.
 */

public class WidgetAction {

	public static final String WIDGET_LOGOUT = "WIDGET_LOGOUT";

	public static final String WIDGET_SHOW_PROFILE = "WIDGET_SHOW_PROFILE";
	
	public static final String WIDGET_SHOW_NEWS_EVENT = "WIDGET_SHOW_NEWS_EVENT";
	
	public static final String WIDGET_SHOW_SUPPORT = "WIDGET_SHOW_SUPPORT";

	public String userName;
	
	public String actionType;

	/**
	 * Each predicate compares actionType to one constant, so a null actionType throws
	 * NullPointerException.
	 */
	public Boolean isLogout() {
		return (actionType.equals(WIDGET_LOGOUT));
	}

	public Boolean isGetProfile() {
		return (actionType.equals(WIDGET_SHOW_PROFILE));
	}

	public Boolean isShowNewsEvent() {
		return (actionType.equals(WIDGET_SHOW_NEWS_EVENT));
	}
	
	public Boolean isShowSupport() {
		return (actionType.equals(WIDGET_SHOW_SUPPORT));
	}

}
