/*
 * Declares an empty class that has no fields, constructors or methods.
 */
package com.lanvaria.kuryer326917.models;

public class OrderFull {

}
