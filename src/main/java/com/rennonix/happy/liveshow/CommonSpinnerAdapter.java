/*
 * A spinner adapter whose items can be replaced at runtime with an array passed to refReshData.
 * The getItem and getCount overrides let that array take over from the superclass list. In the
 * drop-down, position 0 is drawn from a separate tips layout. Both the closed view and the
 * drop-down rows write the item text into the view with id mFiled, or into the row root when
 * mFiled is 0.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennonix.happy.R;

import java.util.List;

public class CommonSpinnerAdapter extends ArrayAdapter<CharSequence> {

    /**
     * Set only by the array constructor and by refReshData. Once set, getItem and getCount read
     * this field rather than the superclass data.
     */
    CharSequence[] objects;
    /**
     * This is the id of the text view inside each row layout. When it is 0, the whole row view is
     * cast to TextView instead, so the row layout must then be a TextView.
     */
    int mFiled = 0;

    public CommonSpinnerAdapter(Context context, int resource) {
        super(context, resource);
    }

    public CommonSpinnerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        this.mFiled = textViewResourceId;
    }

    public CommonSpinnerAdapter(Context context, int resource, int textViewResourceId, List<CharSequence> objects) {
        super(context, resource, textViewResourceId, objects);
        this.mFiled = textViewResourceId;
    }

    public CommonSpinnerAdapter(Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.mFiled = textViewResourceId;
        this.objects = objects;
    }

    public CommonSpinnerAdapter(Context context, int resource, List<CharSequence> objects) {
        super(context, resource, objects);
    }

    public CommonSpinnerAdapter(Context context, int resource, CharSequence[] objects) {
        super(context, resource, objects);
    }

    public void refReshData(CharSequence[] objects) {
        this.objects = objects;
        this.notifyDataSetChanged();
    }


    public CharSequence getItem(int position) {
        return this.objects != null ? this.objects[position] : super.getItem(position);
    }

    @Override
    public int getCount() {
        return this.objects != null ? this.objects.length : super.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The first entry always inflates the tips layout fresh and ignores convertView. Other
        // positions pass null, so a recycled tips view is never handed to the superclass to reuse.
        if (position == 0) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hc_private_target_tips, parent, false);
            TextView textView = null;
            if (this.mFiled != 0) {
                textView = (TextView) convertView.findViewById(this.mFiled);
            } else {
                textView = (TextView) convertView;
            }
            CharSequence item = getItem(position);
            textView.setText(item);
        } else {
            convertView = super.getDropDownView(position, null, parent);
        }

        return convertView;

    }

    public CharSequence getSelectItem(int position) {
        return getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass has already bound its own data. The text is bound again from
        // getSelectItem so that, once objects is set, it comes from that array.
        convertView = super.getView(position, convertView, parent);
        CharSequence item = this.getSelectItem(position);
        if (item != null) {
            TextView textView = null;
            if (this.mFiled != 0) {
                textView = (TextView) convertView.findViewById(this.mFiled);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(item);
        }
        return convertView;
    }

}
