/*
 * Plain holder of an icon view, a name label and a layout, without behavior.
 */
package com.rennonix.happy.homepage;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    ImageView compereIcon;
    TextView compereName;
    LinearLayout hcCompereLayout;
}
