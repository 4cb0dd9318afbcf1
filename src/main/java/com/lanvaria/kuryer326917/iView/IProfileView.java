/*
 * Callbacks for a profile display: showing and hiding loading, a download failure message, then
 * one setter per field. Rating and balance arrive as doubles, the id as a long, and the user photo
 * and document photo as URL strings.
 */
package com.lanvaria.kuryer326917.iView;

public interface IProfileView {
    void onShowLoading();

    void onHideLoading();

    void onFailureDownload(String message);

    void onSetFirstname(String firstname);

    void onSetMiddlename(String middlename);

    void onSetSurname(String lastname);

    void onSetPhone(String phone);

    void onSetRating(double rating);

    void onSetUserPhoto(String urlToImage);

    void onSetDocumentNumber(String documentNumber);

    void onSetDocumentPhoto(String urlToSrc);

    void onSetId(long id);

    void onSetBalance(double balance);
}
