/*
 * Callback for a comment item's action, either more or user_detail, with its item and position.
 */
package com.nordenex.quwensdk.ui.callback;

import com.nordenex.quwensdk.b.model.CommentItem;

public interface ItemActionListener {
    enum ItemActionType {
        more,
        user_detail
    }

    void onItemAction(ItemActionType actionType, CommentItem commentItem, int position);
}
