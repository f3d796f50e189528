/*
 * Shows an empty or error state for a home page tab, made of an image, a message and a reload
 * button. The three-argument bind chooses one of two looks. On a network error it delegates to the
 * two-argument bind, which shows the button and wires it to the caller's PageSelectable. Otherwise
 * it hides the button and appends a tappable link that calls HappyCityActivity.randomJoinChannel.
 * The view fields exist only after the subclass has inflated the layout, so bind and unbind must
 * come later.
 */
package com.rennonix.happy.homepage;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennonix.happy.HappyCityActivity;
import com.rennonix.happy.L;
import com.rennonix.happy.R;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.liveshow.gift.HcImageLoader;
import com.rennonix.happy.widget.SpanUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_home_empty_cell)
public class HomePageEmptyCell extends FrameLayout {
    static private final String TAG = "hc.HomePageEmptyCell";

    @ViewById
    Button hcReloadBtn;
    @ViewById
    TextView hcNoNetText;
    @ViewById
    ImageView hcChannelEmptyImageView;

    public HomePageEmptyCell(Context context) {
        super(context);
    }

    public HomePageEmptyCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomePageEmptyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public HomePageEmptyCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the cell is attached, because onDetachedFromWindow undoes
        // it. A cell that is attached again registers again.
        UIBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus.unregister(this);
    }

    /**
     * setOnClickListener replaces any earlier listener, so binding again swaps in the new onReload
     * rather than adding a second callback.
     */
    void bind(final String errorMessage,
              final PageSelectable onReload) {
        //没有网络的情况下
        hcReloadBtn.setVisibility(VISIBLE);
        hcReloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReload.onSelect();
            }
        });
        hcNoNetText.setText(errorMessage);
        hcChannelEmptyImageView.setBackgroundResource(R.mipmap.hc_default_ttb);
    }

    public void bind(final String errorMessage,
              final PageSelectable onReload, boolean isNetError) {
        // A transparent highlight stops LinkMovementMethod from tinting the text while the link is
        // pressed. It is set before the branch, so both paths get it.
        hcNoNetText.setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        if (isNetError) {
            bind(errorMessage, onReload);
        } else {
            SpannableString randomJoinLink = SpanUtils.getColorString("随便逛逛", L.color(R.color.hc_random_tab_text_color));
            randomJoinLink.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    HappyCityActivity.randomJoinChannel(getContext(), true);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                }
            }, 0, randomJoinLink.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hcReloadBtn.setVisibility(GONE);
            hcChannelEmptyImageView.setBackgroundResource(R.mipmap.hc_qsy_ttlogo);
            hcNoNetText.setText(SpanUtils.concat(errorMessage + "，", randomJoinLink));
            // Without a link movement method the ClickableSpan never receives taps.
            hcNoNetText.setMovementMethod(LinkMovementMethod.getInstance()) ;
        }
    }

    @AfterViews
    void onAfterView() {
        // Makes the cell fill its parent in both dimensions.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void unbind() {
        // Cancels any image load still pending on the empty-state image view.
        HcImageLoader.cancelLoad(hcChannelEmptyImageView);
    }
}
