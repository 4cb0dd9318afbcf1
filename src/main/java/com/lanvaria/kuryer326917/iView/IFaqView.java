/*
 * Callbacks delivering the FAQ items as FaqResponse objects, or an error message.
 */
package com.lanvaria.kuryer326917.iView;

import com.lanvaria.kuryer326917.response_models.FaqResponse;

import java.util.List;

public interface IFaqView {
    void onSuccess(List<FaqResponse> faqItems);

    void onError(String msg);
}
