/*
 * Loads the page keyed "rules" through UtilsApi and pushes its title and text to the view, or the
 * error message on failure. The view is held until destroy clears it, and each callback checks it
 * first, so a reply after destroy is ignored.
 */
package com.lanvaria.kuryer326917.presenters;

import com.lanvaria.kuryer326917.IPresenters.IRulesPresenter;
import com.lanvaria.kuryer326917.api.UtilsApi;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IRulesFragmentView;
import com.lanvaria.kuryer326917.response_models.PageResponse;

public class RulesPresenter implements IRulesPresenter {

    private IRulesFragmentView _view;
    private UtilsApi utilsApi = UtilsApi.getInstance();

    public RulesPresenter(IRulesFragmentView view) {
        _view = view;
    }

    @Override
    public void loadRules() {
        utilsApi.getPages("rules", new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to PageResponse, and a null result is skipped without telling
                // the view.
                PageResponse pageResponse = (PageResponse) result;
                if (_view != null && pageResponse != null){
                    _view.onSetTitle(pageResponse.getTitle());
                    _view.onSetText(pageResponse.getText());
                }
            }

            @Override
            public void onError(String error) {
                if (_view != null) _view.onFailLoad(error);
            }
        });
    }

    @Override
    public void destroy() {
        _view = null;
    }
}
