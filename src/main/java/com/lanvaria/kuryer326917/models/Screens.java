/*
 * Defines distinct integer codes 1 through 9 that name app screens, so callers can compare or
 * switch on them as plain ints.
 */
package com.lanvaria.kuryer326917.models;

public class Screens {
    public static final int PROFILE = 1;

    public static final int FAQ = 2;

    public static final int SETTINGS = 3;

    public static final int FILL_PROFILE = 4;

    public static final int ORDERS = 5;

    public static final int RULES = 6;

    public static final int PAYMENT = 7;

    public static final int BALANCE = 8;

    public static final int EDIT_PROFILE = 9;


}
