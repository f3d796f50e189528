/*
 * A debug view that shows appended text lines in a scrolling vertical list. Once its layout is
 * bound, onAfterView stores the view in the static instance field and attaches a LogAdapter. The
 * static addLog then reaches the last bound view from any caller, and it drops lines sent before
 * any view is bound. Each new line is appended to the adapter and the list scrolls to it.
 */
package com.rennonix.happy.debug;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.rennonix.happy.R;
import com.rennonix.happy.widget.RecyclerViewAdapterBase;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.hc_float_log_view)
public class FloatLogView extends FrameLayout
{

    /**
     * Holds only the most recently bound view, so earlier views stop receiving lines.
     */
    static FloatLogView instance = null;

    public FloatLogView(Context context)
    {
        super(context);
    }

    public FloatLogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FloatLogView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatLogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @ViewById
    RecyclerView hcLogList;
    LogAdapter logAdapter;

    @AfterViews
    void onAfterView()
    {
        // Runs after hcLogList is bound, which setAdapter below depends on.
        instance = this;
        logAdapter = new LogAdapter();
        hcLogList.setAdapter(logAdapter);
        hcLogList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    class LogAdapter extends RecyclerViewAdapterBase<CharSequence, LogCell>
    {

        @Override
        protected LogCell onCreateItemView(ViewGroup parent, int viewType)
        {
            // Uses LogCell_.build so the cell's layout is inflated and hcText is set before
            // onBindView calls bind.
            return LogCell_.build(parent.getContext());
        }

        @Override
        protected void onBindView(CharSequence item, LogCell view, int position)
        {
            view.bind(item);
        }

        @Override
        protected void onUnbindView(LogCell view)
        {

        }

        /**
         * Appends at the end and notifies only that one new position, so existing rows are not
         * rebound.
         */
        public void addLog(CharSequence charSequence)
        {
            items.add(charSequence);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * For example, with 3 lines shown, adding one makes the count 4 and scrolls to position 3, so
     * the newest line stays visible.
     */
    public static void addLog(CharSequence charSequence)
    {
        if (instance != null)
        {
            instance.logAdapter.addLog(charSequence);
            instance.hcLogList.scrollToPosition(instance.logAdapter.getItemCount() - 1);
        }
    }
}
