/*
 * Holds category settings mapped from JSON by Gson: a custom list, a non-custom list and a
 * category limit, and passes them between components as a Parcelable. Both lists hold CategoryItem
 * and are rebuilt with CategoryItem.CREATOR in the order writeToParcel writes them, ahead of
 * categoryLimit. Only the custom list has a getter here.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategorySettings implements Parcelable{
  @SerializedName("custom_category_list")
  private List<CategoryItem> customCategoryList;
  @SerializedName("no_custom_list")
  private List<CategoryItem> noCustomList;
  /**
   * A plain int taken as sent; nothing here compares it with the sizes of the two lists.
   */
  @SerializedName("category_limit")
  private int categoryLimit;

  public CategorySettings() {
  }


  protected CategorySettings(Parcel in) {
    customCategoryList = in.createTypedArrayList(CategoryItem.CREATOR);
    // Read second, after the custom list, matching the write order in writeToParcel.
    noCustomList = in.createTypedArrayList(CategoryItem.CREATOR);
    categoryLimit = in.readInt();
  }

  public static final Creator<CategorySettings> CREATOR = new Creator<CategorySettings>() {
    @Override
    public CategorySettings createFromParcel(Parcel in) {
      return new CategorySettings(in);
    }

    @Override
    public CategorySettings[] newArray(int size) {
      return new CategorySettings[size];
    }
  };

  public List<CategoryItem> getCustomCategoryList() {
    return customCategoryList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(customCategoryList);
    dest.writeTypedList(noCustomList);
    dest.writeInt(categoryLimit);
  }

}
