/*
 * Backs a contact list view with an in-memory list of Contact objects. It builds one
 * PriGroupPersonItemView per row and rebinds reused views on each getView call. The type and the
 * lowercased input are passed to each row's binding, and "dial" selects the dial-style binding.
 */
package com.elrara.call.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elrara.call.contact.widget.PriGroupPersonItemView;
import com.elrara.call.db.model.Contact;

import java.util.List;

public class PersonSearhAdapter extends BaseAdapter {
    private List<Contact> lists;

    private Context mContext;

    private String input;
    private String type;

    public PersonSearhAdapter(Context mContext, String type) {

        this.mContext = mContext;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows before setLists is
        // called.
        return lists != null ? lists.size() : 0;
    }

    @Override
    public Object getItem(int id) {
        return lists.get(id);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<Contact> getLists() {
        // Returns the adapter's own list, not a copy, so clearing it empties the adapter's data as
        // well.
        return lists;
    }

    @Override
    public View getView(int id, View view, ViewGroup arg2) {
        if (view == null) {
            view = new PriGroupPersonItemView(mContext);
        }

        if (!TextUtils.isEmpty(type) && type.equals("dial")) {
            ((PriGroupPersonItemView) view).setDialValue(lists.get(id), input);
        } else {
            ((PriGroupPersonItemView) view).setValue(lists.get(id), type, input);
        }

        return view;
    }

    public void setLists(List<Contact> lists) {
        this.lists = lists;
        notifyDataSetChanged();
    }

    public void setLists(List<Contact> lists, String input) {
        this.lists = lists;
        this.input = input;
        // A null input becomes an empty string, so rows never receive null through this path.
        if (this.input == null) {
            this.input = "";
        }
        if (!TextUtils.isEmpty(this.input)) {
            this.input = this.input.toLowerCase();
        }

        notifyDataSetChanged();
    }
}
