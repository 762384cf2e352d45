package com.dravibex.gamesdk.entities;

/**
 * @brief model dùng để start IAB activtiy
 */
public class IntentBuyItemIab {
}
