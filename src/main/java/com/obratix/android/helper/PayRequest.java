/*
 * Holds one order's fields and copies them into and out of a Parcel so the order can travel inside
 * an Intent between screens. writeToParcel and the private constructor handle the same eighteen
 * fields in the same sequence, and CREATOR rebuilds the object through that constructor; a new
 * field must be added at the same position in both.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One order as the game asked for it, carried from ActivityHelper.startPrePay to the pay screens.
 */
public class PayRequest implements Parcelable {
	public long uid;
	public String username;
	public String role;
	public String channel_id;
	public String game_id;
	public int game_money;
	public String merchant_id;
	public int money;
	public long timestamp;
	public String out_trade_no;
	public String item_name;
	public String item_desc;
	public String version;
	public String zone_id;
	public String extension_info;
	public String notify_url;
	public String order_sign;
	public String product_id;

	public PayRequest() {
	}

	/**
	 * Reads must mirror writeToParcel exactly: one field out of step shifts every later read,
	 * mixing strings, ints and longs.
	 */
	private PayRequest(Parcel in) {
		uid = in.readLong();
		username = in.readString();
		role = in.readString();
		channel_id = in.readString();
		game_id = in.readString();
		game_money = in.readInt();
		merchant_id = in.readString();
		money = in.readInt();
		timestamp = in.readLong();
		out_trade_no = in.readString();
		item_name = in.readString();
		item_desc = in.readString();
		version = in.readString();
		zone_id = in.readString();
		extension_info = in.readString();
		notify_url = in.readString();
		order_sign = in.readString();
		product_id = in.readString();
	}

	/**
	 * uid and timestamp go as longs, game_money and money as ints, the rest as strings that may be
	 * null.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(uid);
		out.writeString(username);
		out.writeString(role);
		out.writeString(channel_id);
		out.writeString(game_id);
		out.writeInt(game_money);
		out.writeString(merchant_id);
		out.writeInt(money);
		out.writeLong(timestamp);
		out.writeString(out_trade_no);
		out.writeString(item_name);
		out.writeString(item_desc);
		out.writeString(version);
		out.writeString(zone_id);
		out.writeString(extension_info);
		out.writeString(notify_url);
		out.writeString(order_sign);
		out.writeString(product_id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this static field by name to rebuild the order; newArray only allocates,
	 * leaving every slot null.
	 */
	public static final Creator<PayRequest> CREATOR = new Creator<PayRequest>() {
		@Override
		public PayRequest createFromParcel(Parcel in) {
			return new PayRequest(in);
		}

		@Override
		public PayRequest[] newArray(int size) {
			return new PayRequest[size];
		}
	};
}
