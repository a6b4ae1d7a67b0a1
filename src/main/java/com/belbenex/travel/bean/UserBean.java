/*
 * Holds one user's account, profile, social counts and login tokens as public string fields, and
 * lets Android pass the whole record between components inside a Parcel. writeToParcel and the
 * private Parcel constructor move the same 24 strings in the same order, and CREATOR is how the
 * platform reaches that constructor. XmppManager loads the active user from the database and uses
 * only the name and password for its XMPP sign-in.
 */
package com.belbenex.travel.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {
    public String u_name;
    public String u_password;
    public String u_id;
    public String u_travel_name;
    public String u_travel_id;
    public String u_avatar_url;
    public String u_user_city;
    public String u_user_gender;

    /**
     * Counts are stored as strings, so callers parse them before doing arithmetic.
     */
    public String u_diary_count;
    public String u_travel_count;
    public String u_attention_count;
    public String u_fans_count;
    public String u_attention_uids;
    public String u_fans_uids;

    public String u_type;
    public String u_weibo_name;
    public String u_weibo_nick;
    public String u_weibo_uid;
    public String u_access_token;
    public String u_refresh_token;
    public String u_expires_in;
    public String u_expires;

    /**
     * XmppManager picks the signed-in user by querying for the row whose active column equals '1'.
     */
    public String u_active;//是否激活
    public String u_biji_token;//biji服务器的token

    public UserBean() {
    }

    /**
     * Writes every field as a string, nulls included; this order is the format, and it must match
     * the reads in the Parcel constructor field for field, or values land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.u_name);
        dest.writeString(this.u_password);
        dest.writeString(this.u_id);
        dest.writeString(this.u_travel_name);
        dest.writeString(this.u_travel_id);
        dest.writeString(this.u_avatar_url);
        dest.writeString(this.u_user_city);
        dest.writeString(this.u_user_gender);
        dest.writeString(this.u_diary_count);
        dest.writeString(this.u_travel_count);
        dest.writeString(this.u_attention_count);
        dest.writeString(this.u_fans_count);
        dest.writeString(this.u_attention_uids);
        dest.writeString(this.u_fans_uids);
        dest.writeString(this.u_type);
        dest.writeString(this.u_weibo_name);
        dest.writeString(this.u_weibo_nick);
        dest.writeString(this.u_weibo_uid);
        dest.writeString(this.u_access_token);
        dest.writeString(this.u_refresh_token);
        dest.writeString(this.u_expires_in);
        dest.writeString(this.u_expires);
        dest.writeString(this.u_active);
        dest.writeString(this.u_biji_token);
    }

    /**
     * Raw-typed creator that the platform finds by this exact name; it rebuilds a bean through the
     * private Parcel constructor and sizes arrays for bulk reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UserBean createFromParcel(Parcel in) {
            return new UserBean(in);
        }

        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them, so a new field must
     * take the same position in both methods.
     */
    private UserBean(Parcel in) {
        this.u_name = in.readString();
        this.u_password = in.readString();
        this.u_id = in.readString();
        this.u_travel_name = in.readString();
        this.u_travel_id = in.readString();
        this.u_avatar_url = in.readString();
        this.u_user_city = in.readString();
        this.u_user_gender = in.readString();
        this.u_diary_count = in.readString();
        this.u_travel_count = in.readString();
        this.u_attention_count = in.readString();
        this.u_fans_count = in.readString();
        this.u_attention_uids = in.readString();
        this.u_fans_uids = in.readString();
        this.u_type = in.readString();
        this.u_weibo_name = in.readString();
        this.u_weibo_nick = in.readString();
        this.u_weibo_uid = in.readString();
        this.u_access_token = in.readString();
        this.u_refresh_token = in.readString();
        this.u_expires_in = in.readString();
        this.u_expires = in.readString();
        this.u_active = in.readString();
        this.u_biji_token = in.readString();
    }

    /**
     * Returns 0 because the bean holds only strings and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
