/*
 * Payment method id and name that can be carried in a Parcel, for example between Android
 * components.
 */
package com.lanvaria.kuryer326917.response_models;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentMethodResponseItem implements Parcelable {
  public int id;
  public String name;

  /**
   * Reads fields in the same order that writeToParcel writes them, id then name; changing one
   * order without the other swaps or corrupts values.
   */
  protected PaymentMethodResponseItem(Parcel in) {
    id = in.readInt();
    name = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Android looks up this static CREATOR field to rebuild instances from a Parcel and to size
   * arrays of them.
   */
  public static final Creator<PaymentMethodResponseItem> CREATOR = new Creator<PaymentMethodResponseItem>() {
    @Override
    public PaymentMethodResponseItem createFromParcel(Parcel in) {
      return new PaymentMethodResponseItem(in);
    }

    @Override
    public PaymentMethodResponseItem[] newArray(int size) {
      return new PaymentMethodResponseItem[size];
    }
  };
}
