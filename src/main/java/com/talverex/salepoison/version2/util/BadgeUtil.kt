/*
 * Mirrors an unread count kept in SharedPrefHelper onto the launcher badge. updateBadge adds to
 * that count, while clear zeroes it and four other counters and removes the badge.
 */
package com.talverex.salepoison.version2.util

import android.content.Context
import com.talverex.salepoison.helper.SharedPrefHelper
import com.talverex.salepoison.version2.GlobalData
import me.leolin.shortcutbadger.ShortcutBadger

class BadgeUtil(private val context: Context) {

    private val sphHelper: SharedPrefHelper = GlobalData.getInstance().sphHelper

    fun updateBadge(count: Int = 1) {
        // For example, 3 stored plus the default count of 1 saves and shows 4.
        val unread = sphHelper.getInt("unread_new") + count
        sphHelper.putInt("unread_new", unread)
        ShortcutBadger.applyCount(context, unread)
    }

    fun clear() {
        sphHelper.putInt("unread_new", 0)
        sphHelper.putInt("group_buy_cnt", 0)
        sphHelper.putInt("winner_cnt", 0)
        sphHelper.putInt("reply_cnt", 0)
        sphHelper.putInt("event_cnt", 0)
        ShortcutBadger.removeCount(context)
    }

}
