/*
 * Receives a state-change request for one order address, with a type code and a comment.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface ChangeAddressStateBtnClickListener {

    void onChangeStateClicked(int orderAddressId, int type, String comment);
}
