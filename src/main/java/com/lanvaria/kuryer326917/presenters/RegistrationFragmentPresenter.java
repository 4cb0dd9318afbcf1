/*
 * Drives the registration screen: it maps a country choice to a dialing prefix, fetches the city
 * list into the shared Config.cityIdList, resolves a chosen city id to its name, and sends phone,
 * password and city to UserApi. Results arrive through async callbacks, which reach the view only
 * while it is attached. destroy detaches the view. The city list must be loaded before
 * selectCityId looks names up. On success, the login and password saved by clickRegistrBtn are
 * packed into a ConfirmRegistrationBody and handed to the view.
 */
package com.lanvaria.kuryer326917.presenters;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvaria.kuryer326917.Config;
import com.lanvaria.kuryer326917.IPresenters.IRegistrationFragmentPresenter;
import com.lanvaria.kuryer326917.Utils;
import com.lanvaria.kuryer326917.api.UserApi;
import com.lanvaria.kuryer326917.api.UtilsApi;
import com.lanvaria.kuryer326917.callbacks.ObjectCallback;
import com.lanvaria.kuryer326917.callbacks.SimpleCallback;
import com.lanvaria.kuryer326917.iView.IRegistrationFragmentView;
import com.lanvaria.kuryer326917.models.CityList;
import com.lanvaria.kuryer326917.request_model.ConfirmRegistrationBody;

import java.util.List;

public class RegistrationFragmentPresenter implements IRegistrationFragmentPresenter {

    private IRegistrationFragmentView _view;
    private Context mContext;
    private UtilsApi utilsApi;
    private UserApi userApi;
    private int _codeFromSms;
    /**
     * Set by clickRegistrBtn and read back in its success callback.
     */
    private String _login, _password;

    /**
     * City id from the last selectCityId call, 0 until one is made, and sent to the server as-is.
     */
    private int idSelectedCity;


    public RegistrationFragmentPresenter(Context context, IRegistrationFragmentView view) {
        mContext = context;
        _view = view;
        userApi = UserApi.getInstance();
        utilsApi = UtilsApi.getInstance();
    }

    @Override
    public void clickSelectedCountry(int id) {
        // Ids other than 0, 1 or 2 leave the prefix empty, so the view gets an empty code; for
        // example, id 2 gives "+375".
        String code = "";
        switch (id) {
            case 0:
                code = "+7";
                break;
            case 1:
                code = "+77";
                break;
            case 2:
                code = "+375";
                break;
        }

        if (_view != null)
            _view.setCountryCode(code);
        else
            Log.e("APP", "+view null");
    }

    @Override
    public void loadCityList() {
        utilsApi.getCityList(new ObjectCallback<CityList>() {
            @Override
            public void onSuccess(CityList objects) {
                // The list goes into the shared Config, where selectCityId reads it, and the view
                // is not told of success.
                Config.cityIdList = objects;
            }

            @Override
            public void onFailure(String errorMessage) {
                if (_view != null) _view.onRegistrationError(errorMessage);
            }
        });
    }

    @Override
    public void selectCityId(int id) {
        Log.i("APP", "Presenter.RegistrationFragment, selectCityId =" + id);
        String cityName = "";
        // Stored before the lookup, so an id with no matching city is still sent on registration
        // while the view gets an empty name.
        idSelectedCity = id;
        // Requires Config.cityIdList to be set, as a successful loadCityList does.
        List<CityList.CityItem> resultList = Config.cityIdList.getItems();
        // The loop does not stop at a match, so if ids repeat, the last matching item's name wins.
        for (int i = 0; i < resultList.size(); i++) {
            if (id == resultList.get(i).getId()) {
                cityName = resultList.get(i).getCity();
            }
        }

        if (_view != null)
            _view.onSetCityName(cityName);
    }

    @Override
    public void clickRegistrBtn(String code, String phone, String password) {
        Log.e("APP", "Api.registration: " + code + phone + " " + idSelectedCity);

        // Prefix and number are joined with no separator; for example, "+7" plus a ten-digit
        // number gives a twelve-character login.
        _login = code + phone;
        _password = password;

        userApi.registration(code + phone, password, idSelectedCity, new SimpleCallback() {
            @Override
            public void onSuccess(Object result) {
                if (_view != null) {

                    // Built from the fields as they stand when the reply arrives, so a second
                    // click before the first reply makes both replies carry the newer login and
                    // password.
                    ConfirmRegistrationBody body = new ConfirmRegistrationBody();
                    body.setLogin(_login);
                    body.setPassword(_password);
                    body.setCity(idSelectedCity);
                    // The server result is cast to String, and any other type throws
                    // ClassCastException here.
                    _view.onRegistrationSuccessful((String) result, body);
                }
            }

            @Override
            public void onError(String error) {
                if (_view != null) _view.onRegistrationError(error);
            }
        });


    }

    @Override
    public void clickLicense() {

    }

    @Override
    public void clickStartClient() {

    }

    @Override
    public void destroy() {
        // Every callback checks _view, so replies arriving after this are dropped.
        _view = null;
    }


    /**
     * Builds the same body that clickRegistrBtn sends and only logs its JSON form.
     */
    private void toGson(String code, String phone, String password) {
        ConfirmRegistrationBody body = new ConfirmRegistrationBody();
        body.setLogin(code + phone);
        body.setCity(idSelectedCity);
        body.setPassword(password);


        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(body);
        Log.e("APP", json);
    }

    /**
     * Reads the JSON that Utils saved under "registrationBody" and parses it back into a
     * ConfirmRegistrationBody.
     */
    private ConfirmRegistrationBody fromGson() {
        String savedGsonString = Utils.getSavedGsonString(mContext, "registrationBody");
        Gson gson = new GsonBuilder().create();
        ConfirmRegistrationBody confirmRegistrationBody = gson.fromJson(savedGsonString, ConfirmRegistrationBody.class);
        Log.i("APP", "Restore: " + savedGsonString);
        return confirmRegistrationBody;
    }
}
