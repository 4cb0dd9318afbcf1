/*
 * Click handler that says, by list position, whether to open a map or the details.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface ClickableCallback {
    void onClickOpenMap(int pos);

    void onClickOpenDetails(int pos);
}
