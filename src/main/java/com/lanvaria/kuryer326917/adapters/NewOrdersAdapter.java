/*
 * Feeds order rows to a ListView through ArrayAdapter, filling the same fields as the RecyclerView
 * order list: addresses, pickup time, weight with a kilogram label, size, date, and price with the
 * payment type name. getView reuses a recycled row when given one and keeps its ViewHolder in the
 * row's tag, so child lookups happen once per row. New orders go to the top through addItem, which
 * refreshes the list. A click on the map box or info box finds its row index by climbing the view
 * tree to the enclosing ListView, not from the index captured at bind time, and hands that index
 * to the ClickableCallback.
 */
package com.lanvaria.kuryer326917.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvaria.kuryer326917.App;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ClickableCallback;
import com.lanvaria.kuryer326917.models.Order;
import com.lanvaria.kuryer326917.widgets.FTextView;

import java.util.List;

public class NewOrdersAdapter extends ArrayAdapter<Order> {
    /**
     * This is the same list object given to the ArrayAdapter superclass, so inserting here also
     * changes what getCount and the base class see.
     */
    private List<Order> _items;
    private LayoutInflater _inflater;
    /**
     * It is reassigned on every getView call, and the click listeners do not read it.
     */
    private ViewHolder holder;
    private int layout;
    private ClickableCallback cCallback;

    public NewOrdersAdapter(Context context, int resource, List<Order> items) {
        super(context, resource, items);
        _inflater = LayoutInflater.from(context);
        _items = items;
        this.layout = resource;
    }

    private class ViewHolder {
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

        public ViewHolder(View view) {
            mapBox = view.findViewById(R.id.see_on_map_box);
            datainfoBox = view.findViewById(R.id.data_info_box);
            toTimeBlock = view.findViewById(R.id.to_time_block);
            fromAddress = view.findViewById(R.id.from_address);
            toAddress = view.findViewById(R.id.to_address);
            fromTime = view.findViewById(R.id.from_time);
            toTime = view.findViewById(R.id.to_time);
            cargoSize = view.findViewById(R.id.cargo_size);
            orderPrice = view.findViewById(R.id.request_price);
            cargoWeight = view.findViewById(R.id.weight_cargo);
            cargoDate = view.findViewById(R.id.date_cargo);
            cargoKm = view.findViewById(R.id.km_cargo);
            orderPrice = view.findViewById(R.id.request_price);
        }
    }

    public void addItem(Order order) {
        // Index 0 puts the newest order first. The list must support add, or this throws
        // UnsupportedOperationException.
        _items.add(0, order);
        notifyDataSetChanged();
    }

    private String getCargoSizeFormatted(Order order){
        return order.getLength() + "x" + order.getWidth() + "x" + order.getHeight();
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Only a fresh row is inflated and given a holder. A recycled row's tag is taken to be the
        // holder set here.
        if (convertView == null) {
            convertView = _inflater.inflate(layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else holder = (ViewHolder) convertView.getTag();

        final Order order = _items.get(position);
        // A null entry returns the row without rebinding it.
        if (order == null) return convertView;

        holder.toTimeBlock.setVisibility(View.GONE);

        holder.fromAddress.setText(order.getBegin());
        holder.toAddress.setText(order.getEnd());
        holder.fromTime.setText(order.getTime());
        holder.cargoWeight.setText("");
        holder.cargoWeight.setText(order.getWeight() + " " + App.getCurrentContext().getString(R.string.kg_label));
        holder.cargoSize.setText(getCargoSizeFormatted(order));
        holder.cargoDate.setText(order.getDate());
        // As in the RecyclerView order list, this reads as the summary followed by the pay type
        // name in brackets, and a null pay type throws.
        holder.orderPrice.setText(String.valueOf(order.getSummary()) + " (" + order.getPay_type().name + ")");

        holder.mapBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cCallback != null){
                    // Get position inside list by walking up to the ListView
                    View parentView =  (View) v.getParent();
                    Log.i("APP", "Click view " + parentView.getClass().getName());
                    parentView =  (View) parentView.getParent();
                    Log.i("APP", "Parent_2 " + parentView.getClass().getName());
                    parentView =  (View) parentView.getParent();
                    Log.i("APP", "Parent_3 " + parentView.getClass().getName());
                    // The check is reached after three parent steps from the map box. With any
                    // other nesting in the row layout the check fails and the click does nothing.
                    if (parentView instanceof ListView) {
                        // getPositionForView climbs from the given view to the list's direct child
                        // and returns that child's adapter position, or
                        // AdapterView.INVALID_POSITION if the view is not inside the list.
                        int positionClicked = ((ListView) parentView).getPositionForView((View) v.getParent());
                        cCallback.onClickOpenMap(positionClicked);
                        Log.i("APP", "Position " + positionClicked);
                    }
                }
            }
        });
        holder.datainfoBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cCallback != null){
                    Log.i("APP", "Adapter, map " + v.getTag());
                    // Get position inside list by walking up to the ListView
                    View parentView =  (View) v.getParent();
                    Log.i("APP", "Click view " + parentView.getClass().getName());
                    parentView =  (View) parentView.getParent();
                    Log.i("APP", "Parent_2 " + parentView.getClass().getName());
                    parentView =  (View) parentView.getParent();
                    Log.i("APP", "Parent_3 " + parentView.getClass().getName());
                    parentView =  (View) parentView.getParent();
                    Log.i("APP", "Parent_4 " + parentView.getClass().getName());
                    parentView =  (View) parentView.getParent();
                    Log.i("APP", "Parent_5 " + parentView.getClass().getName());
                    // Five parent steps are taken for the info box, so it must sit exactly five
                    // levels below the ListView for the callback to fire.
                    if (parentView instanceof ListView) {
                        int positionClicked = ((ListView) parentView).getPositionForView((View) v.getParent());
                        cCallback.onClickOpenDetails(positionClicked);
                        Log.i("APP", "Position from click Map!!" + positionClicked);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * This is not part of the ArrayAdapter contract. The ListView uses getCount, which reads the
     * same list and so gives the same size.
     */
    public int getItemCount() {
        return _items.size();
    }

    @Override
    public Order getItem(int position){
        return _items.get(position);
    }

    private double convertGrammToKg(double inGramm){
        Log.i("APP", "Gramm " + inGramm);
        return inGramm * 0.001;
    }


    public void setClickableCallback(ClickableCallback clickableCallback){
        this.cCallback = clickableCallback;
    }

}
