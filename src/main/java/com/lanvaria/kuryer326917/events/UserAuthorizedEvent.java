/*
 * Empty marker event whose type alone is the signal.
 */
package com.lanvaria.kuryer326917.events;

public class UserAuthorizedEvent {

}
