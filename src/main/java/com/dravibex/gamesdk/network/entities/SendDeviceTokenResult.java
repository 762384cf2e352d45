/*
 * Adds nothing to RegularResult; only status and message are carried.
 */
package com.dravibex.gamesdk.network.entities;

public class SendDeviceTokenResult extends RegularResult {
}
