/*
 * Holds one point's data (index, person, location, cargo, cargo flag, summary amount and comment)
 * as Gson maps it from the JSON keys in the annotations. It also lets Android pass the point
 * between components through a Parcel. The Parcel constructor and writeToParcel form a pair that
 * must read and write the same fields in the same order. Nested Human, Geo and Cargo objects
 * travel as their own Parcelables.
 */
package com.lanvaria.kuryer326917.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FromPoint implements Parcelable {

	@SerializedName("index")
	private int index;

	@SerializedName("human")
	private Human human;

	@SerializedName("geo")
	private Geo geo;

	@SerializedName("cargo")
	private Cargo cargo;

	@SerializedName("isset_cargo")
	private boolean issetCargo;

	@SerializedName("summary")
	private double summary;

	@SerializedName("comment")
	private String comment;

	public FromPoint() {
	}

	/**
	 * Reads the fields in the same order writeToParcel writes them: index, human, geo, cargo, flag
	 * byte, summary, comment. Reordering either side shifts every later read onto the wrong bytes.
	 */
	protected FromPoint(Parcel in) {
		index = in.readInt();
		human = in.readParcelable(Human.class.getClassLoader());
		geo = in.readParcelable(Geo.class.getClassLoader());
		cargo = in.readParcelable(Cargo.class.getClassLoader());
		// The boolean travels as a byte, which writeToParcel sets to 1 or 0, so any nonzero byte
		// reads back as true.
		issetCargo = in.readByte() != 0;
		summary = in.readDouble();
		comment = in.readString();
	}

	/**
	 * Android's Parcelable mechanism looks up this static CREATOR to rebuild instances from a
	 * Parcel and to allocate typed arrays.
	 */
	public static final Creator<FromPoint> CREATOR = new Creator<FromPoint>() {
		@Override
		public FromPoint createFromParcel(Parcel in) {
			return new FromPoint(in);
		}

		@Override
		public FromPoint[] newArray(int size) {
			return new FromPoint[size];
		}
	};

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Human getHuman() {
		return human;
	}

	public void setHuman(Human human) {
		this.human = human;
	}

	public Geo getGeo() {
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	public Cargo getCargo() {
		return cargo;
	}

	public void setCargo(Cargo cargo) {
		this.cargo = cargo;
	}

	public boolean getIssetCargo() {
		return issetCargo;
	}

	public void setIssetCargo(boolean issetCargo) {
		this.issetCargo = issetCargo;
	}

	public double getSummary() {
		return summary;
	}

	public void setSummary(double summary) {
		this.summary = summary;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(index);
		// writeParcelable stores each nested object's class name along with its data, so
		// readParcelable in the constructor can find that class's CREATOR.
		dest.writeParcelable(human, flags);
		dest.writeParcelable(geo, flags);
		dest.writeParcelable(cargo, flags);
		dest.writeByte((byte) (issetCargo ? 1 : 0));
		dest.writeDouble(summary);
		dest.writeString(comment);
	}
}
