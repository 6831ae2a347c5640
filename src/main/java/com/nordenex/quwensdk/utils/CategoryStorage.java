/*
 * Keeps category data in one preferences file under fixed keys, as JSON or raw strings.
 * saveCategoryList pulls out the entries tagged "1" and "2" and stores them under their own keys.
 * getCategoryList(true) puts them back at the front of the stored list. Whole CategorySettings
 * objects are saved and loaded under a separate key in the same file, and a boolean flag records
 * whether a first refresh has been done.
 */
package com.nordenex.quwensdk.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jalvaza.android.utils.Helper;
import com.jalvaza.android.utils.PreferencesHelper;
import com.nordenex.base.http.GsonUtils;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.b.model.CategorySettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CategoryStorage {


    /**
     * Every method here reads or writes the SAVEFILE preferences file, using one key per stored
     * value.
     */
    public static class CategoryPrefs {

        private static final String SAVEFILE = "CATEGORY_SAVE_FILE";
        private static final String CATEGORY_LIST_STRING_LOCAL = "CATEGORY_LIST_STRING_LOCAL";
        private static final String CATEGORY_LIST_SAVE_LOCAL = "CATEGORY_LIST_SAVE_LOCAL";

        /**
         * 存储置顶
         */
        private static final String CATEGORY_ITEM_OSUSUME = "CATEGORY_ITEM_OSUSUME";
        private static final String CATEGORY_ITEM_RANKINGU = "CATEGORY_ITEM_RANKINGU";

        public static String getCategoryListString() {
            String categoryList = PreferencesHelper.getInstance(
                    CategoryStorage.CategoryPrefs.SAVEFILE).getString(
                    CategoryStorage.CategoryPrefs.CATEGORY_LIST_STRING_LOCAL, "");
            return categoryList;
        }

        /**
         * Parses the list saved by saveCategoryList, which never contains the pinned entries;
         * passing true adds them back from their own keys.
         */
        public static List<CategoryItem> getCategoryList(boolean includePinned) {
            List<CategoryItem> localresult = GsonUtils.fromJson(
                    PreferencesHelper.getInstance(
                            CategoryStorage.CategoryPrefs.SAVEFILE).getString(
                            CategoryStorage.CategoryPrefs.CATEGORY_LIST_SAVE_LOCAL, ""),
                    new TypeToken<List<CategoryItem>>() {
                    }.getType());
            if (includePinned) {
                CategoryItem osusumeItem = getOsusumeItem(); // 推荐
                CategoryItem rankingItem = getRankingItem(); // 排行榜

                if (osusumeItem != null) {
                    localresult.add(0, osusumeItem);
                }
                // Ranking is always inserted at index 1, so stored [A,B] with both pinned entries
                // gives [O,R,A,B], and with no recommended entry gives [A,R,B].
                if (rankingItem != null) {
                    localresult.add(1, rankingItem);
                }
            }
            return localresult;
        }

        public static void saveOsusumeItem(CategoryItem item) {
            String result = GsonUtils.toJson(item, CategoryItem.class);
            PreferencesHelper.getInstance(
                    CategoryStorage.CategoryPrefs.SAVEFILE).putString(
                    CategoryStorage.CategoryPrefs.CATEGORY_ITEM_OSUSUME, result);
        }

        public static void saveCategoryListString(String resultsString) {
            PreferencesHelper.getInstance(
                    CategoryStorage.CategoryPrefs.SAVEFILE).putString(
                    CategoryStorage.CategoryPrefs.CATEGORY_LIST_STRING_LOCAL,
                    resultsString);
        }

        /**
         * Works on a copy, so removing the pinned entries does not change the caller's list.
         */
        public static void saveCategoryList(List<CategoryItem> data) {
            List<CategoryItem> list = new ArrayList<CategoryItem>();
            list.addAll(data);
            Iterator<CategoryItem> it = list.iterator();
            while (it.hasNext()) {
                CategoryItem item = it.next();
                // An entry tagged "1" is stored as the recommended item and dropped; if several
                // have this tag, the last one saved wins.
                if (item.getTagClass().equals("1")) {
                    saveOsusumeItem(item);
                    it.remove();
                }
                // An entry tagged "2" is stored as the ranking item and dropped. Pinned keys are
                // never cleared, so one saved by an earlier call stays when the new data has none.
                if (item.getTagClass().equals("2")) {
                    saveRankingItem(item);
                    it.remove();
                }
            }
            // Only the entries that are not pinned are written to CATEGORY_LIST_SAVE_LOCAL.
            String resultsString = GsonUtils.toJson(list,
                    new TypeToken<List<CategoryItem>>() {
                    }.getType());
            PreferencesHelper.getInstance(
                    CategoryStorage.CategoryPrefs.SAVEFILE).putString(
                    CategoryStorage.CategoryPrefs.CATEGORY_LIST_SAVE_LOCAL,
                    resultsString);
        }

        /**
         * 推荐频道
         */
        public static CategoryItem getOsusumeItem() {
            String str = PreferencesHelper.getInstance(
                    CategoryPrefs.SAVEFILE).getString(
                    CategoryPrefs.CATEGORY_ITEM_OSUSUME, "");
            CategoryItem item = null;
            item = GsonUtils.fromJson(str, CategoryItem.class);
            return item;
        }

        public static void saveRankingItem(CategoryItem item) {
            String result = GsonUtils.toJson(item, CategoryItem.class);
            PreferencesHelper.getInstance(
                    CategoryStorage.CategoryPrefs.SAVEFILE).putString(
                    CategoryStorage.CategoryPrefs.CATEGORY_ITEM_RANKINGU, result);
        }

        /**
         * Mirrors getOsusumeItem for the ranking key and parses whatever JSON saveRankingItem last
         * wrote.
         */
        public static CategoryItem getRankingItem() {
            String str = PreferencesHelper.getInstance(
                    CategoryPrefs.SAVEFILE).getString(
                    CategoryPrefs.CATEGORY_ITEM_RANKINGU, "");
            CategoryItem item = null;
            item = GsonUtils.fromJson(str, CategoryItem.class);
            return item;
        }
    }

    /**
     * Joins each item's tag class in list order, for example tags "1" and "5" give "1,5". It
     * returns an empty string for an empty list or one that Helper.isNull flags.
     */
    public static String joinCategoryIds(List<CategoryItem> categoryItems) {
        if (!Helper.isNull(categoryItems)) {
            if (categoryItems.size() == 0) {
                return "";
            }
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < categoryItems.size(); i++) {
                buffer.append(categoryItems.get(i).getTagClass());

                // No comma after the last element, so a single item yields just its tag.
                if (i != categoryItems.size() - 1) {
                    buffer.append(",");
                }
            }
            return buffer.toString();
        }
        return "";
    }

    /**
     * Does nothing when Helper.isNull flags the settings, so a stored value is not overwritten in
     * that case.
     */
    public static void saveCategories(CategorySettings categories) {
        if (Helper.isNull(categories)) {
            return;
        }
        String text = GsonUtils.toJson(categories, CategorySettings.class);
        // This file-name literal is the same string as CategoryPrefs.SAVEFILE, so settings share
        // one file with the category lists.
        PreferencesHelper.getInstance(
                "CATEGORY_SAVE_FILE").putString(
                "CATEGORY_SETTINGS_SAVE_LOCAL", text);
    }

    /**
     * The flag defaults to true and is set to false on the first call, so only that call returns
     * true until the preference is cleared.
     */
    public static boolean isFirstRefresh() {
        boolean first = PreferencesHelper.getInstance("CATEGORY_SAVE_FILE").getBoolean("CATEGORY_FIRST_REFRESH", true);
        if (first) {
            PreferencesHelper.getInstance("CATEGORY_SAVE_FILE").putBoolean("CATEGORY_FIRST_REFRESH", false);
        }
        return first;
    }

    /**
     * Returns null when no settings string is stored; otherwise it returns the parsed result of
     * what saveCategories wrote.
     */
    public static CategorySettings loadCategories() {
        String nr = PreferencesHelper.getInstance(
                "CATEGORY_SAVE_FILE").getString(
                "CATEGORY_SETTINGS_SAVE_LOCAL", "");
        if (!TextUtils.isEmpty(nr)) {
            CategorySettings ssnode = GsonUtils.fromJson(nr, CategorySettings.class);
            return ssnode;
        }
        return null;

    }
}
