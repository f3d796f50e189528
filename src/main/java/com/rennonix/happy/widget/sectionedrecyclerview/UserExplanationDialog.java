/*
 * Builds a dialog that shows a vertical stack of images from drawable resource ids inside a scroll
 * view. The Builder gathers two lists, title images and body images, and create interleaves them
 * pair by pair with the title first. Tapping the stack dismisses the dialog, and touching outside
 * it cancels it.
 */
package com.rennonix.happy.widget.sectionedrecyclerview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.rennonix.happy.R;

import java.util.ArrayList;
import java.util.List;

public class UserExplanationDialog extends Dialog {

    public UserExplanationDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public static class Builder {
        private final Context context;
        /**
         * Both lists start empty, so calling create without the setters gives a dialog with no
         * images; setting either list to null makes create throw when it calls size().
         */
        private List<Integer> imageResIds = new ArrayList<>();
        private List<Integer> titleImageResIds = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The given list is stored as it is, so any changes made to it before create still show.
         */
        public Builder setImageResIds(List<Integer> imageResIds) {
            this.imageResIds = imageResIds;
            return this;
        }

        public Builder setTitleImageResIds(List<Integer> titleImageResIds) {
            this.titleImageResIds = titleImageResIds;
            return this;
        }

        public UserExplanationDialog create() {
            final UserExplanationDialog dialog = new UserExplanationDialog(context);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // The loop runs to the length of the longer list. Example: titles [t0] and images [i0,
            // i1] add t0, then i0, then i1, because there is no second title.
            for (int i = 0; i < Math.max(imageResIds.size(), titleImageResIds.size()); i++) {
                if (i < titleImageResIds.size()) {
                    addImage(content, titleImageResIds.get(i));
                }
                if (i < imageResIds.size()) {
                    addImage(content, imageResIds.get(i));
                }
            }
            // The listener sits on the image column, so a tap on any image closes the dialog.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The scroll view holds the single column so that stacks taller than the window can
            // scroll.
            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(content);
            dialog.setContentView(scrollView);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        void addImage(LinearLayout content, int resId) {
            ImageView imageView = new ImageView(context);
            // With full width and wrap-content height, adjusted bounds let each image's height
            // follow its aspect ratio at the column width.
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(resId);
            content.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
