/*
 * Binds rows of a contact query cursor to PriGroupPersonItemView rows and passes along the
 * lowercased search text so each row can render against it. The type fixed at construction picks
 * the dial-style binding or the generic one. Every cursor swap also reports the new row count to
 * an optional handler as a SHOW_SEARCH_RESULT message.
 */
package com.elrara.call.contact.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.elrara.call.contact.widget.PriGroupPersonItemView;

public class CursorSearhAdapter extends CursorAdapter {
    private Context mContext;
    private String type;
    private String input;
    private Handler mResultHandler;

    public CursorSearhAdapter(Context context, Cursor c, String type) {
        super(context, c);
        mContext = context;
        this.type = type;

    }

    @Override
    public void bindView(View view, Context arg1, Cursor cursor) {
        if (view != null) {
            // type must be non-null, and only the exact string "dial" selects setDialValue.
            if (type.equals("dial")) {
                ((PriGroupPersonItemView) view).setDialValue(cursor, input);
            } else {
                ((PriGroupPersonItemView) view).setValue(cursor, type, input);
            }
        }
    }

    @Override
    public View newView(Context arg0, Cursor arg1, ViewGroup arg2) {
        return new PriGroupPersonItemView(mContext);
    }
    public void changeCursor(Cursor mCursor, String input) {
        // The input is stored before the swap, so rows bound during the swap already see the new
        // text.
        this.input = input;
        if (!TextUtils.isEmpty(this.input)) {
            this.input = this.input.toLowerCase();
        }
        changeCursor(mCursor);
    }

    public static final int SHOW_SEARCH_RESULT = 5;

    @Override
    public void changeCursor(Cursor cursor) {
        // CursorAdapter.changeCursor closes the previous cursor. A null cursor is reported as a
        // count of 0.
        super.changeCursor(cursor);

        if (mResultHandler != null)
            mResultHandler.sendMessage(mResultHandler.obtainMessage(SHOW_SEARCH_RESULT,
                    Integer.valueOf((cursor == null) ? 0 : cursor.getCount())));
    }
    public void changeString(String input) {
        this.input =  input;
        if (!TextUtils.isEmpty(this.input)) {
            this.input = this.input.toLowerCase();
        }
    }
    
    public void setResultHandler(Handler mResultHandler) {
        this.mResultHandler = mResultHandler;
    }
}
