/*
 * Same three callbacks as IPaymentFragmentView: set the text content, set the title, or report a
 * load failure.
 */
package com.lanvaria.kuryer326917.iView;

public interface IRulesFragmentView {
    void onSetText(String content);

    void onSetTitle(String title);

    void onFailLoad(String message);
}
