/*
 * Declares a class with no fields, so an instance holds no data.
 */
package com.dorvolia.src.model.network.users.mute;

public class MuteUserResponse {}
