/*
 * Holds one category as read from JSON by Gson through the @SerializedName keys, and carries it
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the four fields in one shared order: tagClass, name, subClassList, listUrl. Identity rests on
 * tagClass alone, so two items with different names, URLs or sub lists still compare equal and
 * hash alike.
 */
package com.nordenex.quwensdk.b.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CategoryItem implements Parcelable{
  @SerializedName("tag_class")
  private String tagClass;
  @SerializedName("name")
  private String name;
  @SerializedName("sub_class_list")
  private List<InterestItem> subClassList;
  @SerializedName("list_url")
  private String listUrl;

  public String getListUrl() {
    return listUrl;
  }

  public void setListUrl(String listUrl) {
    this.listUrl = listUrl;
  }

  public List<InterestItem> getSubClassList() {
    return subClassList;
  }

  /**
   * Gson builds instances through this no-arg constructor; the Parcel constructor below serves
   * only CREATOR.
   */
  public CategoryItem() {
  }

  public void setTagClass(String tagClass) {
    this.tagClass = tagClass;
  }

  public String getTagClass() {
    return tagClass;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  protected CategoryItem(Parcel in) {
    tagClass = in.readString();
    name = in.readString();
    // A null list given to writeTypedList comes back null from createTypedArrayList, so a missing
    // sub-class list survives the round trip as null.
    subClassList = in.createTypedArrayList(InterestItem.CREATOR);
    listUrl = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    // instanceof lets a subclass instance compare equal to a plain CategoryItem with the same tag
    // class.
    if (!(o instanceof CategoryItem)) {
      return false;
    }
    CategoryItem otherItem = (CategoryItem) o;
    // TextUtils.equals treats two null tag classes as equal, so all items without a tag class
    // match each other.
    return TextUtils.equals(tagClass, otherItem.getTagClass());
  }

  @Override
  public int hashCode() {
    // Agrees with equals: every item with a null tagClass hashes to 0, as they are all equal.
    return tagClass == null ? 0 : tagClass.hashCode();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(tagClass);
    dest.writeString(name);
    dest.writeTypedList(subClassList);
    dest.writeString(listUrl);
  }

  public static final Creator<CategoryItem> CREATOR = new Creator<CategoryItem>() {
    @Override
    public CategoryItem createFromParcel(Parcel in) {
      return new CategoryItem(in);
    }

    @Override
    public CategoryItem[] newArray(int size) {
      return new CategoryItem[size];
    }
  };
}
