/*
 * Fetches the FAQ list with the session token through UtilsApi and passes either a non-empty list
 * or an error message to the view; destroy clears the view, so responses that arrive later are
 * ignored.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.util.Log;

import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IFaqPresenter;
import com.lanvaria.kuryer326917.api.UtilsApi;
import com.lanvaria.kuryer326917.callbacks.ListCallback;
import com.lanvaria.kuryer326917.iView.IFaqView;
import com.lanvaria.kuryer326917.response_models.FaqResponse;

import java.util.List;

public class FaqPresenter implements IFaqPresenter {

    private IFaqView _view;
    private UtilsApi _api;
    private Context mContext;

    public FaqPresenter(IFaqView _view, Context mContext) {
        this._view = _view;
        this.mContext = mContext;
        _api = UtilsApi.getInstance();
    }

    @Override
    public void loadFaq() {
        _api.getFaq(Config.session.getAccessToken(), new ListCallback() {
            @Override
            public void onSuccess(List<FaqResponse> list) {
                // An empty list is only logged: the view gets neither onSuccess nor onError, so it
                // keeps whatever it showed before.
                if(list.size() > 0) {
                    if(_view != null)
                        _view.onSuccess(list);
                }else {
                    Log.i("APP", "Faq loaded: size 0");
                }
            }

            @Override
            public void onError(String message) {
                if(_view != null)
                    _view.onError(message);
            }
        });
    }

    @Override
    public void destroy() {
        this._view = null;
    }
}
