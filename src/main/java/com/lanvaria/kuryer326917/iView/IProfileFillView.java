/*
 * Callbacks that set the name, middle name, surname and phone fields, then report upload success
 * or failure; the failure callback carries no message.
 */
package com.lanvaria.kuryer326917.iView;

public interface IProfileFillView {
    void setName(String name);

    void setMiddlename(String middlename);

    void setSurname(String surname);

    void setPhone(String phone);

    void onSuccessUploadProfile();

    void onFailureUploadProfile();
}
