package com.lanvaria.kuryer326917.callbacks;

public interface PayOrderDialogListener {
    /**
     * totalCost is a boxed Double, so it can be null.
     */
    void onPayClick(String senderFirstname, Double totalCost, int payType, int orderId);
}
