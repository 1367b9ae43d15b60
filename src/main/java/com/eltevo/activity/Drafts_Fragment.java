/*
 * Builds the drafts list screen: it inflates the layout, puts an edit/save toggle in the title
 * bar, and shows DraftsAdapter in the ListView through an AnimateDismissAdapter wrapper. The
 * toggle's label is the only record of the current mode, and each tap flips both the label and the
 * adapter's edit flag. The public scrollIng flag is raised by every scroll callback and lowered
 * only when the toggle is tapped.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.adapter.DraftsAdapter;
import com.eltevo.component.view.AnimateDismissAdapter;
import com.eltevo.component.view.TitleBar;
import com.eltevo.utile.PublicMethod;

public class Drafts_Fragment extends Fragment {

	private View mView;
	private TitleBar mTitleBar;
	private TextView mTxt_edit;
	private DraftsAdapter mAdapter;
	private ListView mListView;
	/**
	 * Public so it can be read from outside; the adapter is constructed with this fragment. Only
	 * the edit toggle ever sets it back to false.
	 */
	public boolean scrollIng = false;

	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		// Inflating with a null parent means the root view's layout_ attributes from the XML are
		// not applied.
		mView = inflater.inflate(R.layout.drafts_layout, null);
		initViews();
		return mView;
	};

	private void initViews() {
		initTitleBar();
		mListView = (ListView) mView.findViewById(R.id.list);
		// Both scroll callbacks only raise the flag; scroll position and state are ignored.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollIng = true;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollIng = true;
			}
		});
		// A blank 48dp footer view. It is added before setAdapter, which older Android releases
		// require for footers.
		TextView v_footer = new TextView(getActivity());
		v_footer.setHeight(PublicMethod.getDiptopx(getActivity(), 48));
		mListView.addFooterView(v_footer);
		mAdapter = new DraftsAdapter(getActivity(), this);
		// The draft adapter and the wrapper reference each other, and the wrapper is given the
		// ListView. Only the wrapper is set on the list, so every row is drawn through it.
		AnimateDismissAdapter<Object> animateFoldAdapter = new AnimateDismissAdapter<Object>(mAdapter);
		mAdapter.setAnimateDismissAdapter(animateFoldAdapter);
		animateFoldAdapter.setListView(mListView);
		mListView.setAdapter(animateFoldAdapter);

	}

	private void initTitleBar() {
		mTitleBar = (TitleBar) mView.findViewById(R.id.titlebar);
		mTitleBar.setTitleText(R.string.draft_title);
		mTxt_edit = PublicMethod.getTitleRightText(getActivity());
		mTxt_edit.setText(R.string.title_edit);
		mTitleBar.addRightView(mTxt_edit);

		mTxt_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String txt = mTxt_edit.getText().toString();
				scrollIng = false;
				// The mode is read from the label text. If the label equals the localized edit
				// string, the list enters edit mode and the label becomes save. Otherwise editing
				// ends.
				if (getResources().getString(R.string.title_edit).equals(txt)) {
					mTxt_edit.setText(R.string.title_save);
					mAdapter.setEdit(true);
				} else {
					mTxt_edit.setText(R.string.title_edit);
					mAdapter.setEdit(false);
				}
			}
		});
	}

}
