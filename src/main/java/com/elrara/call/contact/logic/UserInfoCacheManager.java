/*
 * Configures a BaseCacheManager with no content URI, a quick query that does nothing and the cache
 * file name "userInfo". The context is stored in the inherited mContext field.
 */
package com.elrara.call.contact.logic;

import android.content.Context;
import android.net.Uri;

import com.elrara.call.comm.manager.BaseCacheManager;

public class UserInfoCacheManager extends BaseCacheManager {

    public UserInfoCacheManager(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public void queryQuickly() {

    }

    @Override
    public String getFileName() {
        return "userInfo";
    }

}
