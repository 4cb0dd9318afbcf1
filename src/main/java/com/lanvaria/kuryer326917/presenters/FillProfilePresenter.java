/*
 * Holds the fill-profile view, a context and the shared UserApi instance, all set once in the
 * constructor; it defines no operations on them.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;

import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.iView.IFillProfileView;

public class FillProfilePresenter {

    private IFillProfileView _view;
    private Context context;
    private UserApi _api;


    public FillProfilePresenter(Context context, IFillProfileView _view) {
        this._view = _view;
        this.context = context;
        this._api = UserApi.getInstance();
    }
}
