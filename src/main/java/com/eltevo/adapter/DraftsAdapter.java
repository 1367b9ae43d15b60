/*
 * Supplies draft rows to a list, inflating each row from draft_item once and caching its child
 * views in a ViewHolder kept as the row's tag. An int edit flag, changed through setEdit, decides
 * in getView whether each row slides its content right and fades in a delete button, or slides
 * back and fades the button out. The owning Drafts_Fragment's scrollIng flag drops the animation
 * time to zero while the list scrolls. A tap on the delete button in edit mode passes the row
 * position to the AnimateDismissAdapter, which must be set beforehand.
 */
package com.eltevo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.activity.Drafts_Fragment;
import com.eltevo.component.view.AnimateDismissAdapter;

public class DraftsAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private AnimateDismissAdapter<Object> mAnimate;
	/**
	 * Holds 1 in edit mode and 0 otherwise; only setEdit writes it after construction.
	 */
	private int mEdit;
	private Drafts_Fragment mFragment;

	public DraftsAdapter(Context c, Drafts_Fragment fragment) {
		mContext = c;
		mInflater = LayoutInflater.from(mContext);
		mFragment = fragment;
		mEdit = 0;
	}

	public void setAnimateDismissAdapter(AnimateDismissAdapter<Object> animate) {
		this.mAnimate = animate;
	}

	@Override
	public int getCount() {
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.draft_item, null);
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.layout_draft);
			holder.mImg = (ImageView) convertView.findViewById(R.id.img_head);
			holder.mInfo = (TextView) convertView.findViewById(R.id.txt_info);
			holder.mTime = (TextView) convertView.findViewById(R.id.txt_time);
			holder.mDelete = (ImageView) convertView.findViewById(R.id.img_delete_item);
			// The button starts invisible; outside edit mode it stays hidden because the
			// fill-after fade ends at alpha 0.
			holder.mDelete.setAlpha(0);

			holder.mDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					// Out of edit mode the button is only faded out, so a tap there deletes nothing.
					// mAnimate must be set through setAnimateDismissAdapter before the first
					// click, or this call throws NullPointerException.
					if (mEdit == 1) {
						mAnimate.animateDismiss(index);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows must point their delete button at the current position
		holder.mDelete.setTag(position);

		int time;
		// While scrolling, rows appear with a zero-length animation, so they jump straight to
		// their final frame instead of replaying the slide on every recycled row.
		if (!mFragment.scrollIng) {
			time = 300;
		} else {
			time = 0;
		}
		// The alpha is raised to 255 first, since a freshly inflated row starts at 0 and the
		// fade-in would otherwise stay invisible.
		if (mEdit == 1) {
			holder.mDelete.setAlpha(255);
			setViewAnimation(holder.mLayout, holder.mDelete, false, time);
		} else {
			setViewAnimation(holder.mLayout, holder.mDelete, true, time);
		}
		holder.mInfo.setText(position + "");
		return convertView;
	}

	/**
	 * isIn true is the leaving-edit case: the row content moves from 100 pixels right back to 0
	 * and the button fades from 1 to 0; false does the reverse.
	 */
	private void setViewAnimation(View layout, View view, boolean isIn, int time) {
		AlphaAnimation apAm;
		TranslateAnimation trAm;
		if (isIn) {
			trAm = new TranslateAnimation(100, 0, 0, 0);
			apAm = new AlphaAnimation(1, 0);
		} else {
			trAm = new TranslateAnimation(0, 100, 0, 0);
			apAm = new AlphaAnimation(0, 1);
		}

		// Fill-after keeps the last frame, so in edit mode the row content stays shifted 100
		// pixels right after the animation ends.
		trAm.setFillAfter(true);
		apAm.setFillAfter(true);
		apAm.setDuration(time);
		trAm.setDuration(time);
		view.startAnimation(apAm);
		layout.startAnimation(trAm);
	}

	public int getEdit() {
		return mEdit;
	}

	public void setEdit(boolean edit) {
		mEdit = edit ? 1 : 0;
		// Rebinding every visible row through getView is what plays the slide and fade on all of
		// them together.
		notifyDataSetChanged();
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public ImageView mImg;
		public TextView mInfo;
		public TextView mTime;
		public ImageView mDelete;
		public LinearLayout mLayout;
	}
}
