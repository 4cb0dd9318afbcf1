/*
 * Callbacks for one order's screen: details loaded or failed, status changed with fresh details or
 * failed, and a request to open the accept dialog.
 */
package com.lanvaria.kuryer326917.iView;

import com.lanvaria.kuryer326917.models.OrderDetails;

public interface IOrderDetailsView {
    void onOrderDetailsLoaded(OrderDetails orderDetails);
    void onOrderDetailsLoadFailed(String message);
    void onOrderStatusChanged(OrderDetails orderDetails);
    void onOrderStatusChangeError(String message);
    void onOpenAcceptDialog();
}
