/*
 * Turns the error body of a Retrofit response into an APIError, using the converter that the given
 * Retrofit instance has registered for that class.
 */
package com.lanvaria.kuryer326917.utils;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

//Error parser class
public class ErrorUtils {
    private Retrofit retrofit;

    public ErrorUtils(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public APIError parseError(Response<?> response) {
        Converter<ResponseBody, APIError> converter =
                retrofit.responseBodyConverter(APIError.class, new Annotation[0]);

        APIError error;

        try {
            // An IOException while reading or parsing the body gives a blank APIError whose
            // message() is null, so callers always get an object back.
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            return new APIError();
        }

        return error;
    }
}
