/*
 * Editing panel for the channel notice. Once its views are bound, it joins back-key handling,
 * swallows taps, prefills the text from PublishNoticeController and posts OpenUpdateNoticeWnd.
 * Publishing sends the edit text to the controller and closes the panel on success. An update
 * response on the bus shows or hides the error tip. Cancel, back key and successful publish all go
 * through close, which detaches the panel and posts CloseUpdateNoticeWnd.
 */
package com.rennonix.happy.liveshow;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.common.eventbus.Subscribe;
import com.rennonix.happy.KeyBackControler;
import com.rennonix.happy.OP;
import com.rennonix.happy.R;
import com.rennonix.happy.common.box.Box;
import com.rennonix.happy.common.bus.UIBus;
import com.rennonix.happy.model.proto.Hc;
import com.rennonix.happy.widget.ViewUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_publish_notice_view)
public class PublishNoticeView extends FrameLayout implements IKeyBack {
    @ViewById
    TextView hcPublishNoticeEdit;
    @ViewById
    TextView hcTips1;

    @AfterViews
    void onAfterView() {
        Box.get(KeyBackControler.class).put(this);
        //view不可点击穿透
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        String noticeTxt = Box.get(PublishNoticeController.class).getChannelNotice();
        // Blank or whitespace-only notices are not copied, leaving the edit box as inflated.
        if (noticeTxt != null && !TextUtils.isEmpty(noticeTxt.toString().trim())) {
            hcPublishNoticeEdit.setText(Box.get(PublishNoticeController.class).getChannelNotice());
        }
        UIBus.post(new OP.OpenUpdateNoticeWnd());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        UIBus bus = Box.get(UIBus.class);
        bus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UIBus bus = Box.get(UIBus.class);
        bus.unregister(this);
    }

    @Click
    void hcCancelBtnClicked() {
        close();
    }

    @Click
    void hcPublishNoticeBtnClicked() {
        // The text is sent untrimmed. On failure nothing beyond the base callback behavior happens
        // and the panel stays open.
        String t = hcPublishNoticeEdit.getText().toString();
        Box.get(PublishNoticeController.class).updatePublishNotice(t, new ICallback<Hc.HC_ChannelNoticeRsp>() {
            @Override
            public void onSuccess() {
                close();
            }

            @Override
            public void onFailed() {
                super.onFailed();
            }
        });
    }

    @Subscribe
    void on(Hc.HC_ChannelNoticeUpdateRsp rsp) {
        // Return code zero hides the tip; any other code shows the server's message in it.
        if (rsp.baseRsp.ret == 0) {
            ViewUtils.gone(hcTips1);
        } else {
            ViewUtils.show(hcTips1);
            hcTips1.setText(rsp.baseRsp.rspMsg);
        }
    }

    /**
     * The panel is removed only if it still has a parent, but the close event is posted in every
     * case, so a repeated close posts it again.
     */
    private void close() {
        hcPublishNoticeEdit.clearFocus();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        UIBus.post(new OP.CloseUpdateNoticeWnd());
    }

    public PublishNoticeView(@NonNull Context context) {
        super(context);
    }

    public PublishNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PublishNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 保证文本以 "#" 开头
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;//监听前的文本
        private int editStart;//光标开始位置
        private int editEnd;//光标结束位置
        private final int charMaxNum = 10;//最大输入长度

        EditChangedListener() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is captured before the insert below, so size is the length without the
            // added '#'.
            String content = s == null ? null : s.toString();
            if (s != null && s.length() != 0) {
                // Editing s here calls this watcher again; that call finds a leading '#' and
                // changes nothing. Example: 'ab' becomes '#ab' with nothing deleted. For 'a#b',
                // the insert gives '#a#b'; the old first two characters 'a#' contain '#', so
                // delete(2, 3) removes index 2, leaving '#ab'.
                if (!(s.toString().substring(0, 1).equals("#"))) {
                    s.insert(0, "#");
                    int size = content.length();
                    String startStr = content.substring(0, size - 1);
                    boolean includeJ = startStr.contains("#");
                    if (includeJ) {
                        s.delete(size - 1, size);
                    }
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean keyback() {
        close();
        return true;
    }
}
