/*
 * Marker event with no data; its type alone carries the signal.
 */
package com.lanvaria.kuryer326917.events;

public class StartLocationServiceEvent {
}
