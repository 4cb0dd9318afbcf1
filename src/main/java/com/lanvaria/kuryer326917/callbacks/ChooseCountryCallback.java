/*
 * Reports which entry, by index, was selected from a country choice.
 */
package com.lanvaria.kuryer326917.callbacks;

public interface ChooseCountryCallback {

    void    onSelectedIndex(int index);

}
