/*
 * Adapts a list of payment methods for a spinner, drawing each row with the platform's
 * simple_spinner_item layout and showing the method's name. The list is held by reference, so the
 * adapter shows whatever the caller's list holds, and getView recycles rows through a ViewHolder
 * kept in the view's tag.
 */
package com.lanvaria.kuryer326917.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvaria.kuryer326917.response_models.PaymentMethodResponseItem;

import java.util.List;

/**
 * Spinner rows for the payment methods. getItem returns the PaymentMethodResponseItem itself,
 * so the selected item carries its id.
 */
public class PaymentTypesAdapter extends BaseAdapter {

    private List<PaymentMethodResponseItem> items;

    public PaymentTypesAdapter(List<PaymentMethodResponseItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public PaymentMethodResponseItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the payment method's own id, not its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and tagged with its holder once; recycled rows reuse that holder,
        // so findViewById runs only on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_spinner_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(getItem(position).name);
        return convertView;
    }

    private class ViewHolder {
        private TextView name;

        public ViewHolder(View v) {
            name = v.findViewById(android.R.id.text1);
        }
    }
}
