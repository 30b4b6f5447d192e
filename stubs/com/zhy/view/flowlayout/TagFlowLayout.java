/*
 * Stand-in for hongyang's flowlayout library (com.zhy.view.flowlayout), which is not served: a
 * FlowLayout of its TagAdapter's views. A tap on a tag checks or unchecks it (the tag's view
 * shares the checked state, so state_checked drawables show it), keeping at most max_select
 * tags checked (layout attribute; -1, the default, is no limit; with 1 a tap moves the check),
 * then tells the OnTagClickListener. getSelectedList gives the checked positions.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.health.zc.commonlibrary.R;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final Set<Integer> selected = new TreeSet<>();
    private int maxSelect = -1;
    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    /** Positions of the checked tags, in order. */
    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    @Override
    public void onChanged() {
        removeAllViews();
        // Each rebuild starts with nothing checked. The stub never asks the adapter for preset
        // checked positions. The library's TagFlowLayout instead checks the tags its TagAdapter
        // marks as pre-checked or selected.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(i, bind(adapter, i));
        }
    }

    private <T> View bind(TagAdapter<T> adapter, int position) {
        return adapter.getView(this, position, adapter.getItem(position));
    }

    private void addTag(final int position, final View view) {
        final TagView tag = new TagView(getContext());
        LayoutParams lp = view.getLayoutParams();
        tag.setLayoutParams(lp != null ? generateLayoutParams(lp) : generateDefaultLayoutParams());
        tag.setVisibility(view.getVisibility());
        view.setDuplicateParentStateEnabled(true);
        tag.addView(view, new FrameLayout.LayoutParams(lp != null ? lp.width : LayoutParams.WRAP_CONTENT,
                lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
        tag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(tag, position);
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(view, position, TagFlowLayout.this);
                }
            }
        });
        addView(tag);
    }

    /**
     * The stub only updates the check marks and the selected set. The library also calls the
     * adapter's onSelected/unSelected for each tag that changes and tells its OnSelectListener,
     * which this stub doesn't have.
     */
    private void toggle(TagView tag, int position) {
        if (tag.isChecked()) {
            tag.setChecked(false);
            selected.remove(position);
        } else if (maxSelect == 1 && selected.size() == 1) {
            ((TagView) getChildAt(selected.iterator().next())).setChecked(false);
            selected.clear();
            tag.setChecked(true);
            selected.add(position);
        } else if (maxSelect < 0 || selected.size() < maxSelect) {
            tag.setChecked(true);
            selected.add(position);
        }
    }

    /** Holds one tag's view and its checked state. */
    private static class TagView extends FrameLayout implements Checkable {

        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            if (this.checked != checked) {
                this.checked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED);
            }
            return state;
        }
    }
}
