/*
 * Marker event with no payload; receivers act on its type alone.
 */
package com.lanvaria.kuryer326917.events;

public class StopServiceEvent {
}
