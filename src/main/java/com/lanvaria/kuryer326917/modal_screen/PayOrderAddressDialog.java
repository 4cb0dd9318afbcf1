/*
 * Shows a blurred payment dialog for one route point, with amount, email and a spinner of payment
 * methods fetched from the server. onCreateDialog starts the method request with the session token
 * and then inflates the layout. The result comes back through onMethodsLoaded, which fills the
 * spinner, or through onError, which only logs. onStart copies the route point's pay amount and
 * email into the fields. A pay press passes the selected method, the current email and amount text
 * and the route point id to the listener set with setPayBtnListener, and leaves the dialog open.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.adapters.PaymentTypesAdapter;
import com.lanvaria.kuryer326917.api.OrdersApi;
import com.lanvaria.kuryer326917.callbacks.PayOrderDialogListener;
import com.lanvaria.kuryer326917.callbacks.PaymentMethodsLoadCallback;
import com.lanvaria.kuryer326917.models.RoutePoint;
import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;
import com.lanvaria.kuryer326917.widgets.FButton;
import com.lanvaria.kuryer326917.widgets.FText;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.util.List;

public class PayOrderAddressDialog extends SupportBlurDialogFragment implements PaymentMethodsLoadCallback {

    private ViewHolder holder;
    private View rootView;
    /**
     * Must be set before the dialog starts, because onStart and the pay button both read it.
     */
    private RoutePoint routePoint;
    protected PayOrderDialogListener clickListener;
    private OrdersApi ordersApi = OrdersApi.getInstance();

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The request starts before the views are built; its result is applied to holder in
        // onMethodsLoaded.
        ordersApi.loadPaymentMethods(Config.session.getAccessToken(), this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        LayoutInflater mInflater = getActivity().getLayoutInflater();

        rootView = mInflater.inflate(R.layout.pay_address_dialog, null);
        holder = new ViewHolder(rootView);

        builder.setView(rootView);

        Dialog mDialog = builder.create();

        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return mDialog;
    }


    public void setRoutePoint(RoutePoint routePoint) {
        this.routePoint = routePoint;
    }

    public RoutePoint getRoutePoint(){
        return routePoint;
    }

    public void setPayBtnListener(PayOrderDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without pay data, the amount and email fields keep the layout's contents.
        if (routePoint.getPay() == null) return;

        // The amount is turned into text here and parsed back with Double.parseDouble on pay, so
        // the user can edit it in between.
        holder.amount.setText(String.valueOf(routePoint.getPay().getPaySummary()));
        holder.email.setText(routePoint.getPay().getEmail());

    }

    @Override
    public void onMethodsLoaded(List<PaymentMethodResponseItem> list) {
        // Each load replaces the spinner's adapter, so the list shown is the latest one received.
        PaymentTypesAdapter payTypesAdapter = new PaymentTypesAdapter(list);
        holder.payType.setAdapter(payTypesAdapter);
    }

    @Override
    public void onError(String message) {
        // Only logs, so the spinner stays empty and a pay press ends at the no-method toast.
        Log.i("APP", "Ошибка загрузки способов оплаты");
    }

    private class ViewHolder {
        private ImageButton closeBtn;
        private FText email;
        private FText amount;
        private FButton payBtn;
        private Spinner payType;

        public ViewHolder(View rootView) {
            closeBtn = rootView.findViewById(R.id.closeBtn);
            payType = rootView.findViewById(R.id.payment_type);

            // Handlers are attached in the constructor, so they exist as soon as onCreateDialog
            // builds the holder.
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            amount = rootView.findViewById(R.id.amount);
            email = rootView.findViewById(R.id.email);
            payBtn = rootView.findViewById(R.id.pay_address_btn);

            payBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, a pay press does nothing, not even the checks below.
                    if (clickListener == null) return;
                    try {

                        // The cast relies on the adapter holding PaymentMethodResponseItem
                        // objects.
                        PaymentMethodResponseItem item = (PaymentMethodResponseItem)payType.getSelectedItem();
                        // Nothing is selected while the methods have not arrived, failed or are empty.
                        if (item == null) {
                            Toast.makeText(getContext(), "Способ оплаты не выбран", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Amount text "150.5" gives 150.5, while "15,5" or empty text throws
                        // NumberFormatException, which is caught below.
                        clickListener.onPayClick(email.getText().toString(), Double.parseDouble(amount.getText().toString()), routePoint.getId(), item.id);
                    } catch (NumberFormatException e) {
                        // Only a bad number format is handled here; other exceptions propagate.
                        Toast.makeText(getContext(), "Не верный формат данных", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
