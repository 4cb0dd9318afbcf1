/*
 * Gives a RecyclerView one row per OrderDetails entry. Each row is inflated from the
 * item_all_request layout with the inflater built from the constructor's context, and the row's
 * map box and text fields are cached in a ViewHolder.
 */
package com.lanvaria.kuryer326917.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.models.OrderDetails;
import com.lanvaria.kuryer326917.widgets.FTextView;

import java.util.List;

public class RequestItemAdapter extends RecyclerView.Adapter<RequestItemAdapter.ViewHolder> {
    /**
     * This is the caller's list, held by reference. Its size sets the row count, so a null list
     * throws in getItemCount.
     */
    private List<OrderDetails> items;
    private LayoutInflater inflater;

    public class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout seeOnMapBox;
        private FTextView fromAddress;
        private FTextView toAddress;
        private FTextView fromTime;
        private FTextView toTime;
        private FTextView cargoSize;
        private FTextView price;
        private FTextView weight;
        private FTextView date;
        private FTextView distance;

        /**
         * Each child view is looked up once per row, so later binds need no findViewById calls.
         */
        public ViewHolder(View v) {
            super(v);
            seeOnMapBox = v.findViewById(R.id.see_on_map_box);
            fromAddress = v.findViewById(R.id.from_address);
            toAddress = v.findViewById(R.id.to_address);
            fromTime = v.findViewById(R.id.from_time);
            toTime = v.findViewById(R.id.to_time);
            cargoSize = v.findViewById(R.id.cargo_size);
            price = v.findViewById(R.id.request_price);
            weight = v.findViewById(R.id.weight_cargo);
            date = v.findViewById(R.id.date_cargo);
            distance = v.findViewById(R.id.km_cargo);
        }
    }

    public RequestItemAdapter(Context context, List<OrderDetails> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RequestItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the row's layout params are built for it.
        View v = inflater.inflate(R.layout.item_all_request, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RequestItemAdapter.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
