/*
 * Declares tracking calls for registration, tutorial, update and level events; level events also
 * take a score.
 */
package com.dravibex.gamesdk.interfaces;

public interface IAndroidAppsFlyerTracking {
    public void doTrackingRegistration();

    public void doTrackingTutorial();

    public void doTrackingUpdate();

    public void doTrackingLevel(String level, String score);
}
