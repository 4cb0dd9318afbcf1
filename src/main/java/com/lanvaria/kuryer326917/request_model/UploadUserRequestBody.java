/*
 * Holds the courier's editable profile fields for a profile update, so callers set only what they
 * change. Getters exist only for the four text fields, so the two image strings can be written but
 * not read back.
 */
package com.lanvaria.kuryer326917.request_model;

/**
 * Profile update for PUT user. Images are base64 strings. With Gson's default settings fields left
 * null are not sent.
 */
public class UploadUserRequestBody {
    /**
     * No field has a SerializedName, so Gson uses each field name as the JSON key, and renaming a
     * field renames the key that is sent.
     */
    private String firstname;
    private String surname;
    private String middlename;
    private String passport;
    private String profile_image;
    private String passport_image;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getMiddlename() {
        return middlename;
    }

    public void setMiddlename(String middlename) {
        this.middlename = middlename;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public void setPassport_image(String passport_image) {
        this.passport_image = passport_image;
    }
}
