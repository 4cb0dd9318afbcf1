/*
 * Asks the implementer to open the screen identified by an integer position.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface NavigationViewCallback {

    void onOpenScreen(int pos);
}
