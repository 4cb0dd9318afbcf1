/*
 * Callbacks that show a text page's title and content, or report a load failure.
 */
package com.lanvaria.kuryer326917.iView;

public interface IPaymentFragmentView {
    void onSetText(String content);

    void onSetTitle(String title);

    void onFailLoad(String message);
}
