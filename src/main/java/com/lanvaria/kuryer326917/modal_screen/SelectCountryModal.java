/*
 * Shows a list dialog titled for choosing a country, with rows taken from the city_selected string
 * array. A tap stores the row index and passes it unchanged to the callback set through
 * setChooseCountryCallback. Tapping a list item also closes the dialog, as AlertDialog list items
 * do.
 */
package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ChooseCountryCallback;

public class SelectCountryModal extends DialogFragment {

    private int _indexCountry;
    private ChooseCountryCallback mCountryCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater mInflater = this.getActivity().getLayoutInflater();
        View rootView = mInflater.inflate(R.layout.modal_select_city, null);

        // The inflated layout is set as the dialog's view alongside the item list.
        builder.setTitle(getString(R.string.choose_country_label))
                .setItems(R.array.city_selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.i("APP", "Click index:"+which);
                        // The raw position is passed on, so the receiver must map it with the same
                        // array order; index 0 is the array's first entry.
                        _indexCountry = which;
                        // Without a callback, the choice is only logged.
                        if(mCountryCallback != null) {
                            mCountryCallback.onSelectedIndex(_indexCountry);
                        }else{
                            Log.e("APP", "callback null");
                        }
                    }
                }).setView(rootView);

        return builder.create();
    }

    public void setChooseCountryCallback(ChooseCountryCallback callback){
        this.mCountryCallback = callback;
    }
}
