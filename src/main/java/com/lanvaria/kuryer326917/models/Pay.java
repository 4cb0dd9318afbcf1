/*
 * Holds payment details (need-to-pay flag, email, amount, payment state and payment type) as Gson
 * maps them from JSON and carries them through a Parcel. Every field except email is boxed, so
 * each one can be null. writeToParcel encodes that nullability with a marker byte before each
 * value, and the Parcel constructor must decode the fields in the same order. There is no public
 * constructor, and email has no setter.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Pay implements Parcelable {

	@SerializedName("pay_need")
	private Boolean isPayNeed;

	@SerializedName("email")
	private String email;

	@SerializedName("pay_summary")
	private Double paySummary;

	@SerializedName("pay_state")
	private Boolean payState;

	@SerializedName("type_pay")
	private Integer payType;

	protected Pay(Parcel in) {
		byte tmpIsPayNeed = in.readByte();
		// Reads a three-state byte: 0 means null, 1 means true and 2 means false. For example, a
		// stored Boolean.FALSE arrives as 2, which is non-zero and not 1, so it becomes false.
		isPayNeed = tmpIsPayNeed == 0 ? null : tmpIsPayNeed == 1;
		email = in.readString();
		// A presence byte of 0 means the amount was null and no double follows; any other value
		// means a double comes next.
		if (in.readByte() == 0) {
			paySummary = null;
		} else {
			paySummary = in.readDouble();
		}
		byte tmpPayState = in.readByte();
		payState = tmpPayState == 0 ? null : tmpPayState == 1;
		// Same presence-byte scheme as the amount: the int is read only when the marker is
		// non-zero.
		if (in.readByte() == 0) {
			payType = null;
		} else {
			payType = in.readInt();
		}
	}

	public static final Creator<Pay> CREATOR = new Creator<Pay>() {
		@Override
		public Pay createFromParcel(Parcel in) {
			return new Pay(in);
		}

		@Override
		public Pay[] newArray(int size) {
			return new Pay[size];
		}
	};

	public Integer getPayType() {
		return payType;
	}

	public Boolean getPayState() {
		return payState;
	}

	public Double getPaySummary() {
		return paySummary;
	}

	public Boolean getIsPayNeed() {
		return isPayNeed;
	}

	public String getEmail() {
		return email;
	}

	public void setIsPayNeed(Boolean isPayNeed) {
		this.isPayNeed = isPayNeed;
	}

	public void setPaySummary(Double paySummary) {
		this.paySummary = paySummary;
	}

	public void setPayState(Boolean payState) {
		this.payState = payState;
	}

	public void setPayType(Integer payType) {
		this.payType = payType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the three-state encoding the constructor expects: 0 for null, 1 for true, 2 for
		// false.
		dest.writeByte((byte) (isPayNeed == null ? 0 : isPayNeed ? 1 : 2));
		dest.writeString(email);
		// Writes a presence byte first, so a null amount costs one byte and the reader knows
		// whether to consume a double.
		if (paySummary == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeDouble(paySummary);
		}
		dest.writeByte((byte) (payState == null ? 0 : payState ? 1 : 2));
		if (payType == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(payType);
		}
	}
}
