package com.welretia.sdk;

/**
 * The player's game data that a game may submit to the channel.
 */
public class UserExtraData {
}
