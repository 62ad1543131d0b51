/*
 * Search reply holding a list of target entries that Gson fills from "data". Each entry also
 * implements Parcelable, so a list can move between Android components with its checked state
 * kept, and TargetItem, which shows the name as the title.
 */
package com.ixvifen.builder.comm.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvifen.builder.model.TargetItem;

import java.util.List;

public class TargetSearchResponse extends Response {

	@SerializedName("data")
	private List<DataEntity> data;

	public List<DataEntity> getData() {
		return data;
	}

	public void setData(List<DataEntity> data) {
		this.data = data;
	}

	public static class DataEntity implements Parcelable, TargetItem {

		@SerializedName("id")
		private String id;
		@SerializedName("name")
		private String name;
		@SerializedName("supportsCity")
		private boolean supportsCity;

		/**
		 * Selection flag set on the client and flipped by toggleCheck.
		 */
		@Expose
		public boolean checked;

		public DataEntity() {
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public boolean isSupportsCity() {
			return supportsCity;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setSupportsCity(boolean supportsCity) {
			this.supportsCity = supportsCity;
		}

		public void toggleCheck() {
			this.checked = !this.checked;
		}

		public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
			@Override
			public DataEntity createFromParcel(Parcel source) {
				return new DataEntity(source);
			}

			@Override
			public DataEntity[] newArray(int size) {
				return new DataEntity[size];
			}
		};

		/**
		 * Fields must be read in exactly the order writeToParcel writes them: id, name,
		 * supportsCity, then checked; reordering either side would shift every later value.
		 */
		DataEntity(Parcel in) {
			this.id = in.readString();
			this.name = in.readString();
			// Booleans travel as one byte each, 1 for true and 0 for false, so any nonzero byte
			// reads back as true.
			this.supportsCity = in.readByte() != 0;
			this.checked = in.readByte() != 0;
		}

		@Override
		public int describeContents() {
			// Zero means the parcel carries no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.id);
			dest.writeString(this.name);
			dest.writeByte(this.supportsCity ? (byte) 1 : (byte) 0);
			dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
		}

		@Override
		public String getTitle() {
			return getName();
		}

	}
}
