/*
 * Renders an order's route points as rows inside a vertical LinearLayout. Callers first hand in
 * the points and any listeners through the setters, then call renderOrderPoints, which rebuilds
 * every row; setters alone change nothing on screen. Each row is bound by a short-lived ViewHolder
 * that reads the listener fields and the hidden flag at bind time, so a listener set after
 * rendering takes effect only on the next render.
 */
package com.lanvaria.kuryer326917.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ChangeAddressStateBtnClickListener;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.models.RoutePoint;

import java.util.List;

/**
 * Vertical list of an order's route points, one row per point. The row buttons hand their data
 * on through the view tag: the RoutePoint (pay), the Integer address id (upload photo) and the
 * String phone (call). A button whose listener is not set stays hidden.
 */
public class OrderPointsLayout extends LinearLayout {

    /**
     * State code sent for "address done"; the same code as a completed order.
     */
    public static final int ADDRESS_STATE_COMPLETE = 5;

    /**
     * Kept by reference, and renderOrderPoints reads it on every call, so changes to the list show
     * only on the next render.
     */
    private List<RoutePoint> orderPoints;
    private OrderDetails details;
    private boolean uploadPhotoBtnHidden = false;

    private ChangeAddressStateBtnClickListener addressStatusChangeCallback;
    private View.OnClickListener payBtnClickListener;
    private View.OnClickListener uploadPhotoBtnClickListener;
    private View.OnClickListener phoneCallListener;

    public OrderPointsLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public OrderPointsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnAddressStatusChangeClickCallback(ChangeAddressStateBtnClickListener callback) {
        this.addressStatusChangeCallback = callback;
    }

    public void setOnPayBtnClickListener(View.OnClickListener listener) {
        this.payBtnClickListener = listener;
    }

    public void setUploadPhotoBtnClickListener(View.OnClickListener listener) {
        this.uploadPhotoBtnClickListener = listener;
    }

    public void setPhoneCallListener(View.OnClickListener listener) {
        this.phoneCallListener = listener;
    }

    public void setOrderPoints(List<RoutePoint> orderPoints) {
        this.orderPoints = orderPoints;
    }

    public void setDetails(OrderDetails details) {
        this.details = details;
    }

    public void setUploadPhotoBtnHidden(boolean hidden) {
        this.uploadPhotoBtnHidden = hidden;
    }

    /**
     * Drops the rows of an earlier render and adds one row per non-null point. Rows are numbered
     * from 1 in list order, like the map markers.
     */
    public void renderOrderPoints() {
        // Clearing first makes a second render replace the rows instead of appending duplicates; a
        // null list leaves the layout empty.
        removeAllViews();
        if (orderPoints == null) return;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        int number = 0;
        for (RoutePoint point : orderPoints) {
            if (point == null) continue;
            // number counts only rendered points, so with points [A, null, B] the rows read 1 and
            // 2, not 1 and 3.
            number++;
            // Passing this as parent with attach false gives the row layout params from this
            // layout, while addView below does the attaching.
            View row = inflater.inflate(R.layout.item_order_point, this, false);
            new ViewHolder(row).bind(point, number);
            addView(row);
        }
    }

    /**
     * Holds one row's views for a single bind and is not kept afterwards, since each render
     * inflates fresh rows.
     */
    private class ViewHolder {
        private FTextView number;
        private FTextView address;
        private FTextView name;
        private FButton phoneBtn;
        private FButton payBtn;
        private FButton uploadPhotoBtn;
        private FButton addressStateBtn;

        public ViewHolder(View row) {
            number = row.findViewById(R.id.point_number);
            address = row.findViewById(R.id.point_address);
            name = row.findViewById(R.id.point_name);
            phoneBtn = row.findViewById(R.id.point_phone_btn);
            payBtn = row.findViewById(R.id.point_pay_btn);
            uploadPhotoBtn = row.findViewById(R.id.point_upload_photo_btn);
            addressStateBtn = row.findViewById(R.id.point_state_btn);
        }

        private void bind(final RoutePoint point, int position) {
            number.setText(String.valueOf(position));
            address.setText(point.getGeo() != null ? point.getGeo().getAddress() : "");
            name.setText(point.getHuman() != null ? point.getHuman().getName() : "");

            String phone = point.getHuman() != null ? point.getHuman().getPhone() : null;
            // The phone travels in the button tag, so the shared listener must read getTag() as a
            // String; an empty or missing phone hides the button even when a listener is set.
            if (phoneCallListener != null && phone != null && phone.length() > 0) {
                phoneBtn.setTag(phone);
                phoneBtn.setOnClickListener(phoneCallListener);
                phoneBtn.setVisibility(View.VISIBLE);
            } else {
                phoneBtn.setVisibility(View.GONE);
            }

            // Boolean.TRUE.equals treats a null isPayNeed as false, so the pay button shows only
            // for an explicit true.
            if (payBtnClickListener != null && point.getPay() != null
                    && Boolean.TRUE.equals(point.getPay().getIsPayNeed())) {
                payBtn.setTag(point);
                payBtn.setOnClickListener(payBtnClickListener);
                payBtn.setVisibility(View.VISIBLE);
            } else {
                payBtn.setVisibility(View.GONE);
            }

            if (uploadPhotoBtnClickListener != null && !uploadPhotoBtnHidden) {
                // This tag is an Integer id, unlike the pay button's RoutePoint tag, so the upload
                // listener must cast getTag() to Integer.
                uploadPhotoBtn.setTag(Integer.valueOf(point.getId()));
                uploadPhotoBtn.setOnClickListener(uploadPhotoBtnClickListener);
                uploadPhotoBtn.setVisibility(View.VISIBLE);
            } else {
                uploadPhotoBtn.setVisibility(View.GONE);
            }

            // A point with a null state counts as not done, so its state button is shown whenever
            // a callback is set.
            boolean isDone = point.getState() != null && point.getState().getCode() == ADDRESS_STATE_COMPLETE;
            if (addressStatusChangeCallback != null && !isDone) {
                addressStateBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The anonymous listener captures this row's point, so each row reports
                        // its own id, always with an empty string as the third argument.
                        addressStatusChangeCallback.onChangeStateClicked(point.getId(), ADDRESS_STATE_COMPLETE, "");
                    }
                });
                addressStateBtn.setVisibility(View.VISIBLE);
            } else {
                addressStateBtn.setVisibility(View.GONE);
            }
        }
    }
}
