/*
 * Fills the base editor's hooks. The text category swaps the decoration grid for a TextDialogView
 * whose picks go back through onClickDecorates. The general and filter categories swap the grid
 * back before the base class runs. Filters go straight to the GPU image view. Frame and dialog
 * decorations get their own handling, and other types fall through to the base class.
 */
package com.eltevo.activity.edit;

import android.graphics.Bitmap;
import android.view.View;

import com.eltevo.R;
import com.eltevo.activity.publishtalk.BaseEditImgActivity;
import com.eltevo.component.customview.module.BasicSurfaceViewModule;
import com.eltevo.component.customview.module.DialogSurfaceViewModule;
import com.eltevo.component.view.TextDialogView;
import com.eltevo.utile.PublicMethod;
import com.eltevo.vo.ImageFilter;
import com.eltevo.vo.decoration.DecorationBean;
import com.eltevo.vo.decoration.DecorationTitleBean;

import java.util.List;

/**
 * The editor: BaseEditImgActivity with the text panel for speech bubbles, the filters on the pet
 * image and the frames (a frame's first entry removes the frame).
 */
public class EditImgActivity extends BaseEditImgActivity {

	private TextDialogView mTextDialogView;
	/**
	 * At most one frame is on the surface; this field keeps it so a new choice can remove the old
	 * one.
	 */
	private BasicSurfaceViewModule mFrameModule;

	@Override
	protected void onShowTextDialogView(List<DecorationBean> list) {
		// The panel is found and given its callback only on first use; later shows just
		// re-initialise it with the new list.
		if (mTextDialogView == null) {
			mTextDialogView = (TextDialogView) findViewById(R.id.textdialog_view);
			mTextDialogView.setCallback(new TextDialogView.TextDialogCallback() {
				@Override
				public void onAddDecorate(DecorationBean bean, View v) {
					onClickDecorates(bean, v);
				}
			});
		}
		mTextDialogView.initView(mDecorateView, list);
		mTextDialogView.setVisibility(View.VISIBLE);
		mGridView.setVisibility(View.GONE);
	}

	@Override
	protected void onShowGeneralView(DecorationTitleBean data) {
		showGrid();
		super.onShowGeneralView(data);
	}

	@Override
	protected void onShowFilterView() {
		showGrid();
		super.onShowFilterView();
	}

	private void showGrid() {
		if (mTextDialogView != null) {
			mTextDialogView.setVisibility(View.GONE);
		}
		mGridView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onAddImageFilter(ImageFilter filter) {
		mGpuImageView.setFilter(filter.filter);
		mGpuImageView.requestRender();
	}

	@Override
	protected boolean onAddDecorate(DecorationBean bean) {
		if (TYPE_RAHMEN.equals(bean.getType())) {
			return onChangeFrame(bean);
		} else if (TYPE_DIALOG.equals(bean.getType())) {
			return onAddDialog(bean);
		}
		return super.onAddDecorate(bean);
	}

	/** Replaces the frame over the whole picture, or removes it for the delete entry. */
	private boolean onChangeFrame(DecorationBean bean) {
		// The old frame is removed first, so the delete entry leaves no frame and any other entry
		// replaces it, even when the new bitmap then turns out to be missing.
		if (mFrameModule != null) {
			mDecorateView.removeModule(mFrameModule);
			mFrameModule = null;
		}
		if (ID_DELETE.equals(bean.getId())) {
			return true;
		}
		Bitmap bmp = getDecorationBmp(bean);
		if (bmp == null) {
			bean.setDownloaded(false);
			return false;
		}
		int width = PublicMethod.getDisplayWidth(this);
		mFrameModule = new BasicSurfaceViewModule(bmp);
		mFrameModule.setTag(bean);
		// Scales the frame to a square of the display width: with a 1080-pixel screen and a
		// 540×720 frame, x scales by 2 and y by 1.5.
		mFrameModule.getMatrix().postScale(width / (float) bmp.getWidth(), width / (float) bmp.getHeight());
		addSurfaceModule(mFrameModule);
		return true;
	}

	/** Adds the bubble with its name as the text, focused for the text panel. */
	private boolean onAddDialog(DecorationBean bean) {
		Bitmap bmp = getDecorationBmp(bean);
		// A missing bitmap marks the entry not downloaded and returns false, adding nothing.
		if (bmp == null) {
			bean.setDownloaded(false);
			return false;
		}
		DialogSurfaceViewModule module = new DialogSurfaceViewModule(bmp, mControlBmp, mDeleteBmp, bean.getName());
		module.setTag(bean);
		onAddGeneralDecoration(bmp, module);
		return true;
	}
}
