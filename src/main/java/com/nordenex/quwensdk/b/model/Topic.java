/*
 * Topic tag mapped from JSON by Gson, both Parcelable and Serializable, and identified by its
 * integer id alone. The JSON key is_admin lands in type, and isAdmin reports true for any nonzero
 * value, for example 2 gives true and 0 gives false. Parcel order is id, tit, type, unlike
 * declaration order, and both sides must keep it.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Topic implements Parcelable, Serializable{
  @SerializedName("is_admin")
  private int type;
  @SerializedName("id")
  private int id;
  @SerializedName("tit")
  private String tit;

  public Topic() {
  }

  protected Topic(Parcel in) {
    id = in.readInt();
    tit = in.readString();
    type = in.readInt();
  }

  public static final Creator<Topic> CREATOR = new Creator<Topic>() {
    @Override
    public Topic createFromParcel(Parcel in) {
      return new Topic(in);
    }

    @Override
    public Topic[] newArray(int size) {
      return new Topic[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass means a subclass instance never equals a plain Topic, unlike an
    // instanceof check.
    if (o == null || getClass() != o.getClass()) return false;

    Topic topic = (Topic) o;

    return id == topic.id;

  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(tit);
    dest.writeInt(type);
  }

  public int getId() {
    return id;
  }

  public String getTit() {
    return tit;
  }

  @Override
  public int hashCode() {
    // Returns id itself, so topics equal by id hash alike; tit and type play no part.
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setTit(String tit) {
    this.tit = tit;
  }

  public int getType() {
    return type;
  }

  public boolean isAdmin(){
    return type != 0;
  }

  public void setType(int type) {
    this.type = type;
  }

}
