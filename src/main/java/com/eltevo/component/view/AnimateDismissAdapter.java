/*
 * Sits between a ListView and a wrapped adapter and hides dismissed rows by remapping positions.
 * mDismissed holds wrapped positions in ascending order, getCount subtracts them, and every
 * positional call goes through toDecorated. animateDismiss finds the row's view, shrinks its
 * height to 0, restores it, then records the dismissal and notifies the list; with no visible row
 * it dismisses at once. Dismissed positions are never removed, so they stay hidden after the
 * wrapped data changes.
 */
package com.eltevo.component.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter (whose items are T) so that a row can be dismissed: animateDismiss folds the
 * row up and then the list no longer shows it. Positions given to animateDismiss are the wrapped
 * adapter's own, the ones its getView was called with.
 */
public class AnimateDismissAdapter<T> extends BaseAdapter {

    /**
     * Fold time in milliseconds.
     */
    private static final long DURATION = 300;

    private final BaseAdapter mDecorated;
    private ListView mListView;
    /** Positions of the wrapped adapter that are no longer shown, in ascending order. */
    private final List<Integer> mDismissed = new ArrayList<Integer>();

    public AnimateDismissAdapter(BaseAdapter decorated) {
        mDecorated = decorated;
        // The list watches this adapter, so changes of the wrapped one are passed on.
        mDecorated.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The list showing this adapter, where the rows to fold are found. */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void animateDismiss(final int position) {
        // null when no list is set or the row is scrolled out of sight.
        final View row = findRow(position);
        if (row == null) {
            dismiss(position);
            return;
        }
        final ViewGroup.LayoutParams params = row.getLayoutParams();
        // The layout height, which may be a constant such as WRAP_CONTENT, is kept so it can be
        // put back.
        final int height = params.height;
        // Runs from the row's measured height down to 0.
        ValueAnimator animator = ValueAnimator.ofInt(row.getHeight(), 0).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each new height requests a layout, so the rows below move up as the row shrinks.
                params.height = (Integer) animation.getAnimatedValue();
                row.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The list reuses the row view for other positions, so it gets its height back.
                params.height = height;
                row.setLayoutParams(params);
                // Dismissed only after the height is restored, so the notify rebinds rows at full
                // height.
                dismiss(position);
            }
        });
        animator.start();
    }

    private View findRow(int position) {
        if (mListView == null) {
            return null;
        }
        // List positions count header views first; subtracting them gives this adapter's position
        // of the first child.
        int first = mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            int shown = first + i;
            // Children are indexed by this adapter's positions while position is the wrapped
            // adapter's, so each is mapped first; shown < getCount skips footer views.
            if (shown >= 0 && shown < getCount() && toDecorated(shown) == position) {
                return mListView.getChildAt(i);
            }
        }
        return null;
    }

    private void dismiss(int position) {
        // A second dismissal of the same position is ignored, so it can't hide two rows.
        if (mDismissed.contains(position)) {
            return;
        }
        int i = 0;
        // Inserting at the first larger entry keeps the list ascending, which toDecorated relies
        // on.
        while (i < mDismissed.size() && mDismissed.get(i) < position) {
            i++;
        }
        mDismissed.add(i, position);
        notifyDataSetChanged();
    }

    /** The wrapped adapter's position of the row shown at position. */
    private int toDecorated(int position) {
        int decorated = position;
        for (int dismissed : mDismissed) {
            // Walking ascending, each dismissed position at or below the running one pushes it up
            // by one: with [1, 3], shown 2 becomes 3, then 4.
            if (dismissed <= decorated) {
                decorated++;
            }
        }
        return decorated;
    }

    @Override
    public int getCount() {
        // 6 wrapped items with 2 dismissed show as 4.
        return mDecorated.getCount() - mDismissed.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        // Unchecked: the wrapped adapter's items are taken to be T.
        return (T) mDecorated.getItem(toDecorated(position));
    }

    @Override
    public long getItemId(int position) {
        return mDecorated.getItemId(toDecorated(position));
    }

    @Override
    public int getViewTypeCount() {
        // The wrapped adapter's view types, so recycled views still match the rows they are given
        // to.
        return mDecorated.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecorated.getItemViewType(toDecorated(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mDecorated.getView(toDecorated(position), convertView, parent);
    }
}
