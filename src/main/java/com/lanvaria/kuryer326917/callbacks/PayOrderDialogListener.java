package com.lanvaria.kuryer326917.callbacks;

public interface PayOrderDialogListener {
    /**
     * amount is a boxed Double, so it can be null.
     */
    void onPayClick(String email, Double amount, int addressId, int paymentType);
}
