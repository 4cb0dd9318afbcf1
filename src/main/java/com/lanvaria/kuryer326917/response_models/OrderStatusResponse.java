/*
 * Status reply pairing an address id with its State object.
 */
package com.lanvaria.kuryer326917.response_models;

import com.lanvaria.kuryer326917.models.State;

public class OrderStatusResponse {
  public int address;
  public State state;
}
