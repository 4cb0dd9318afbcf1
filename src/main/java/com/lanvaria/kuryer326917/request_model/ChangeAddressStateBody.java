/*
 * Request body pairing an address id with a new state number and a reason, all set once by the
 * constructor.
 */
package com.lanvaria.kuryer326917.request_model;

public class ChangeAddressStateBody {
    public int address;
    public int state;
    public String reason;

    public ChangeAddressStateBody(int address, int state, String reason) {
        this.address = address;
        this.state = state;
        this.reason = reason;
    }
}
