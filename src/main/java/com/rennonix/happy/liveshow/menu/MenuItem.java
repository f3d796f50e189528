/*
 * Menu entry whose icon and label follow its selection state. setMenuItem supplies parallel
 * arrays, with index 0 for unselected and 1 for selected. showState reapplies them whenever the
 * arrays or the selected flag change.
 */
package com.rennonix.happy.liveshow.menu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.live_show_menu_item)
public class MenuItem extends FrameLayout {

    @ViewById
    ImageView hcMenuImage;
    @ViewById
    TextView hcMenuText;
    @ViewById
    Button hcMenuBtn;

    /**
     * icons and texts each need at least two entries, because showState reads index 0 or 1.
     */
    private int[] icons;
    private String[] texts;

    public MenuItem(Context context) {
        super(context);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MenuItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMenuItem(int[] icons, String[] texts) {
        this.icons = icons;
        this.texts = texts;
        showState();
    }

    public Button getMenuBtn() {
        return hcMenuBtn;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        showState();
    }

    private void showState() {
        // This returns early when the arrays or views are not ready, for example if setSelected
        // runs before binding. texts and hcMenuText are assumed to be set together with icons and
        // hcMenuImage.
        if (icons == null || hcMenuImage == null) {
            return;
        }
        // When selected, the view shows icons[1] and texts[1]; otherwise it shows icons[0] and
        // texts[0].
        int index = isSelected() ? 1 : 0;
        hcMenuImage.setImageResource(icons[index]);
        hcMenuText.setText(texts[index]);
    }
}
