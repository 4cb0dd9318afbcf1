package com.lanvaria.kuryer326917.modal_screen;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.R;
import com.lanvaria.kuryer326917.callbacks.ChooseCountryCallback;
import com.lanvaria.kuryer326917.models.CityList;

import java.util.List;

/**
 * City list dialog built from Config.cityIdList. It reports the chosen city's id, not its row
 * index.
 */
public class SelectCityModal extends DialogFragment {

    private ChooseCountryCallback _callback;
    private CharSequence[] _items;
    private int indexCity;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater mInflater = this.getActivity().getLayoutInflater();
        View rootView = mInflater.inflate(R.layout.modal_select_city, null);

        // If Config.cityIdList is null, _items stays null and the list gets no entries.
        initialCityList();

        builder.setTitle(getString(R.string.choose_city_id_label))
                .setItems(_items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping an item also closes the dialog, because AlertDialog dismisses on
                        // item clicks.
                        indexCity = which;
                        if(_callback != null) {
                            _callback.onSelectedIndex(getSelectedCityId(which));
                        }else{
                            Log.e("APP", "callback null");
                        }
                    }
                }).setView(rootView);

        return builder.create();
    }

    private void initialCityList() {

        if(Config.cityIdList == null) return;

        List<CityList.CityItem> items = Config.cityIdList.getItems();
        Log.i("APP", "initialCityList, size: "+items.size());
        _items = new CharSequence[items.size()];
        for(int i = 0; i< items.size(); i++){
            CityList.CityItem city = items.get(i);
            _items[i] = city.getCity();
        }
    }

    /**
     * Maps a row index back to an id. The rows are built from the city list in its order, so the
     * city at that index is the chosen one. With [A id 3, B id 7], index 1 gives 7. An index
     * outside the list yields 0.
     */
    private int getSelectedCityId(int index){
        String cityName = "";
        for(int i = 0; i< _items.length; i++){
            if(i == index){
                cityName = _items[i].toString();
            }
        }
        List<CityList.CityItem> items = Config.cityIdList.getItems();
        int cityId = 0;

        // The row's own city is matched by position, so another city of the same name is not taken.
        for(int i=0; i< items.size(); i++){
            if(i == index){
                cityId = items.get(i).getId();
            }

        }
        Log.i("APP", "getSelectedCityId, "+cityName+", "+cityId);
        return cityId;
    }

    public void setOnCityCallback(ChooseCountryCallback callback){
        _callback = callback;
    }
}
