/*
 * Holds one category page mapped from JSON by Gson: a list of CategoryItem, a list of Moment and
 * the hasMore value, and passes it between components as a Parcelable. The Parcel constructor
 * reads the two lists and then hasMore in exactly the order writeToParcel writes them; a new field
 * must go in at the same position in both.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryPage implements Parcelable{
  @SerializedName("custom_category_list")
  private List<CategoryItem> customCategoryList;
  @SerializedName("list")
  private List<Moment> itemList;
  /**
   * Kept as the int the JSON sends; there is no setter, so only Gson or a parcel sets it.
   */
  @SerializedName("hasMore")
  private int hasMore;


  protected CategoryPage(Parcel in) {
    customCategoryList = in.createTypedArrayList(CategoryItem.CREATOR);
    // Moment.CREATOR must match the element type writeTypedList wrote for itemList, or every later
    // read is shifted.
    itemList = in.createTypedArrayList(Moment.CREATOR);
    hasMore = in.readInt();
  }

  public static final Creator<CategoryPage> CREATOR = new Creator<CategoryPage>() {
    @Override
    public CategoryPage createFromParcel(Parcel in) {
      return new CategoryPage(in);
    }

    @Override
    public CategoryPage[] newArray(int size) {
      return new CategoryPage[size];
    }
  };

  public CategoryPage() {
  }

  public List<CategoryItem> getCustomCategoryList() {
    return customCategoryList;
  }

  public List<Moment> getItemList() {
    return itemList;
  }

  public int getHasMore() {
    return hasMore;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(customCategoryList);
    dest.writeTypedList(itemList);
    dest.writeInt(hasMore);
  }
}
