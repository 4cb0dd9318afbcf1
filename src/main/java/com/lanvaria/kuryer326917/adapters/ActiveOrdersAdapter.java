/*
 * Binds a list of orders into RecyclerView rows inflated from the item_all_request layout, with
 * one ViewHolder per row caching its child views. Each bind fills the pickup and drop-off
 * addresses, the pickup time, the weight with a kilogram label, the size, the date, and the price
 * with the payment type name, and it hides the drop-off time block. Taps on the map box or the
 * info box go to a ClickableCallback with the row's bound position. The callback field is read at
 * click time, so setClickableCallback may be called before or after rows are bound.
 */
package com.lanvaria.kuryer326917.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ClickableCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.widgets.FTextView;

import java.util.List;

public class ActiveOrdersAdapter extends RecyclerView.Adapter<ActiveOrdersAdapter.ViewHolder> {
    /**
     * This is the caller's list, held by reference rather than copied, so edits to it show only
     * after the caller notifies the adapter.
     */
    private List<Order> _items;
    private LayoutInflater _inflater;
    private Context _context;
    private ClickableCallback cCallback;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mapBox;
        private LinearLayout datainfoBox;
        private LinearLayout toTimeBlock;
        private FTextView fromAddress;
        private FTextView toAddress;
        private FTextView fromTime;
        private FTextView toTime;
        private FTextView cargoSize;
        private FTextView orderPrice;
        private FTextView cargoWeight;
        private FTextView cargoDate;
        private FTextView cargoKm;

        ViewHolder(View itemView) {
            super(itemView);
            mapBox = itemView.findViewById(R.id.see_on_map_box);
            datainfoBox = itemView.findViewById(R.id.data_info_box);
            toTimeBlock = itemView.findViewById(R.id.to_time_block);
            fromAddress = itemView.findViewById(R.id.from_address);
            toAddress = itemView.findViewById(R.id.to_address);
            fromTime = itemView.findViewById(R.id.from_time);
            toTime = itemView.findViewById(R.id.to_time);
            cargoSize = itemView.findViewById(R.id.cargo_size);
            orderPrice = itemView.findViewById(R.id.request_price);
            cargoWeight = itemView.findViewById(R.id.weight_cargo);
            cargoDate = itemView.findViewById(R.id.date_cargo);
            cargoKm = itemView.findViewById(R.id.km_cargo);
        }
    }

    public ActiveOrdersAdapter(Context context, List<Order> items) {
        _items = items;
        _inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ActiveOrdersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = _inflater.inflate(R.layout.item_all_request, parent, false);
        return new ActiveOrdersAdapter.ViewHolder(view);
    }

    private String getCargoSizeFormatted(Order order){
        return order.getLength() + "x" + order.getWidth() + "x" + order.getHeight();
    }

    @Override
    public void onBindViewHolder(@NonNull ActiveOrdersAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null entry returns before any view or listener is set, leaving the holder as it was.
        final Order order = _items.get(position);
        if (order == null) return;

        // This is set on every bind because holders are recycled between rows.
        holder.toTimeBlock.setVisibility(View.GONE);

        holder.fromAddress.setText(order.getBegin());
        holder.toAddress.setText(order.getEnd());
        holder.fromTime.setText(order.getTime());

        holder.cargoWeight.setText(order.getWeight() + " " + App.getCurrentContext().getString(R.string.kg_label));
        // The size text joins length, width and height in that order with an x between each pair.
        holder.cargoSize.setText(getCargoSizeFormatted(order));
        holder.cargoDate.setText(order.getDate());
        // The price text is the summary followed by the pay type name in brackets, so a summary
        // printed as 500 with a pay type named cash reads "500 (cash)". A null pay type throws
        // here.
        holder.orderPrice.setText(String.valueOf(order.getSummary()) + " (" + order.getPay_type().name + ")");

        // The listener captures position as it was at bind time, and the SuppressLint annotation
        // silences the lint warning about that. Callers must notify the adapter when the list
        // changes so rows rebind with current indexes.
        holder.mapBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cCallback != null){
                    cCallback.onClickOpenMap(position);
                }
            }
        });
        holder.datainfoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cCallback != null){
                    Log.i("APP", "Adapter, map " + v.getTag());
                    cCallback.onClickOpenDetails(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    /**
     * This throws IndexOutOfBoundsException for a position outside the list.
     */
    public Order getItem(int position){
        return _items.get(position);
    }

    public void setClickableCallback(ClickableCallback clickableCallback){
        this.cCallback = clickableCallback;
    }
}
