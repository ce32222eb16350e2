/*
 * Lets a filtering adapter fetch a fresh contact cursor for each constraint by delegating to the
 * DialLogic singleton.
 */
package com.elrara.call.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.widget.FilterQueryProvider;

import com.elrara.call.dial.logic.DialLogic;

public class MFilterQueryProvider implements FilterQueryProvider {

    private Context mContext;

    public MFilterQueryProvider(Context context) {
        this.mContext = context;
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // constraint must be non-null, because toString is called on it.
        return DialLogic.getInstance().queryContactCursorByValue(
                mContext, constraint.toString());
    }

}
