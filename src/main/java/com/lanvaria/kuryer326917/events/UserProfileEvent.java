package com.lanvaria.kuryer326917.events;

/**
 * Empty marker event, posted after the profile screen has loaded the profile.
 */
public class UserProfileEvent {
}
