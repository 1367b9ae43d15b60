/*
 * Edit panel for a text dialog element with three tabs: a decoration grid, a font grid, and a
 * style pane with bold, shadow and color controls. initView must run before use, because it stores
 * the MultiframeSurfaceView and creates both adapters that the grid click handlers read. Each text
 * change goes to the surface view's focused module only when that module is a
 * DialogSurfaceViewModule, and the surface is then refreshed. Picking a font loads a Typeface from
 * the font directory, downloading the file first through DownloadTask when it is missing. The
 * downloaded and downloading flags live on each TextFontVo, and success is also persisted in
 * DecorationDataManager.
 */
package com.eltevo.component.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.adapter.DecorateGridAdapter;
import com.eltevo.component.customview.MultiframeSurfaceView;
import com.eltevo.component.customview.module.DialogSurfaceViewModule;
import com.eltevo.component.view.colopicker.ColorPicker;
import com.eltevo.constants.Constants;
import com.eltevo.network.download.DownloadTask;
import com.eltevo.utile.FileUtile;
import com.eltevo.vo.TextFontVo;
import com.eltevo.vo.decoration.DecorationBean;
import com.eltevo.vo.decoration.DecorationDataManager;

import java.io.File;
import java.util.List;

public class TextDialogView extends RelativeLayout implements View.OnClickListener , ColorPicker.OnColorSelectedListener {

	private ImageView mIvDialog;
	private ImageView mIvFont;
	private ImageView mIvStyle;
	private ImageView mIvBold; // 加粗
	private ImageView mIvShadow;// 阴影
	private GridView mGridView;
	private GridView mFontGridView;
	private ColorPicker mPicker;
	/**
	 * The panel currently visible; it starts as the decoration grid, so the first tab switch hides
	 * that grid.
	 */
	private View mPreShowView;
	private View mStyleView;

	private MultiframeSurfaceView mSurfaceView;
	private DecorateGridAdapter mDecorateAdapter;
	private TextFontsAdapter mFontsAdapter;

	private TextDialogCallback mCallback;

	public interface TextDialogCallback {
		public void onAddDecorate(DecorationBean bean, View v);
	}

	public TextDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInitView();
	}

	private void onInitView() {
		inflate(getContext(), R.layout.txtdialog_view, this);

		mIvDialog = (ImageView) findViewById(R.id.tv_adddialog);
		mIvDialog.setOnClickListener(this);
		mIvFont = (ImageView) findViewById(R.id.tv_font);
		mIvFont.setOnClickListener(this);
		mIvStyle = (ImageView) findViewById(R.id.tv_style);
		mIvStyle.setOnClickListener(this);

		mIvBold = (ImageView) findViewById(R.id.img_bold);
		mIvBold.setOnClickListener(this);
		// The tags on mIvBold and mIvShadow hold 0 for off and 1 for on; onChangeSwitchBtnSate
		// flips them.
		mIvBold.setTag(0);
		mIvShadow = (ImageView) findViewById(R.id.img_shadow);
		mIvShadow.setOnClickListener(this);
		mIvShadow.setTag(0);

		mStyleView = findViewById(R.id.layout_style);
		findViewById(R.id.tv_reset).setOnClickListener(this);

		mPreShowView = mGridView = (GridView) findViewById(R.id.grid_txt);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click is dropped while no callback is set; the adapter read here is created in
				// initView.
				if (null != mCallback) {
					mCallback.onAddDecorate((DecorationBean) mDecorateAdapter.getItem(position), view);
				}
			}
		});

		mFontGridView = (GridView) findViewById(R.id.grid_font);
		mFontGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onChangeTextFount((TextFontVo) mFontsAdapter.getItem(position), view);
			}
		});

		mPicker = (ColorPicker) findViewById(R.id.colorpicker);
		mPicker.setOnColorSelectedListener(this);

	}

	protected void onChangeTextFount(TextFontVo vo, View v) {
		 // Nothing happens, not even a download, unless the focused module is a dialog module.
		 DialogSurfaceViewModule module = getDialogModule();
         if(module != null){
	        // Only a font with no Typeface yet and a download URL needs its file; a font that
	        // already has a Typeface, or has no URL, goes straight to onSetTextFont with
	        // vo.typeface, which may be null.
	        if (vo.typeface == null && !TextUtils.isEmpty(vo.downloadUrl)) {
	          	// verifyFile may set downloaded when the file is already on disk.
	          	verifyFile(vo);
	              if (vo.downloaded) {
	                 Typeface typeface = getTypeface(vo);
	          	     if (typeface != null) {
	          	    	 ImageView iv = (ImageView) v.findViewById(R.id.iv_download);
	          	         if (iv.getVisibility() == View.VISIBLE) {
	          	             iv.setVisibility(View.GONE);
	          	         }
	          	         onSetTextFont(typeface);
	          	      } else {
	          	         // A file that exists but cannot be read as a Typeface is downloaded
	          	         // again.
	          	         downloadDecorate(v, vo);
	          	   }
	              } else if (vo.dowloading) {
	            	  // A tap during a download starts no second task; it only redraws the
	            	  // progress badge on this row.
	            	  setDonloadDecorateState(v, 0, vo);
	              } else {
	                 downloadDecorate(v, vo);
	              }
	       } else {
	           onSetTextFont(vo.typeface);
	       }
         }
	}

	/**
	 * 下载字体的状态处理
	 * 
	 * @param view
	 * @param state -1下载失败 0加载中 1加载成功
	 */
	private void setDonloadDecorateState(View view, int state, TextFontVo vo) {
		ImageView iv = (ImageView) view.findViewById(R.id.iv_download);
		// When the row has no badge view, the font's flags are not updated either.
		if (iv != null) {
			if (vo != null) {
				// Any state other than 1 marks the font not downloaded, and only 0 downloading;
				// only success is persisted.
				vo.downloaded = (state == 1);// 改变资源中downloaded状态，
				vo.dowloading = (state == 0);

				if (vo.downloaded) {
					// 成功之后持久化下下载状态到本地
					DecorationDataManager.getInstance(getContext()).
							setFileDonloadState(vo.id);
				}
			}

			// A state other than -1, 0 or 1 changes the font's flags but leaves the badge as it
			// is.
			switch (state) {
			case -1:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.download_icon);
				break;
			case 0:
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(R.drawable.download_progress);
				break;
			case 1:
				iv.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * 下载选中的字体
	 * 
	 * @param v
	 * @param vo
	 */
	private void downloadDecorate(View v, final TextFontVo vo) {
		// Downloads into the same directory that getTextFontPath reads from.
		String target = FileUtile.getPath(getContext(), Constants.SDCARD_TEXTFOUNT);
		DownloadTask task = new DownloadTask(v, target);
		task.setCallback(new DownloadTask.DownloadTaskCallback() {
			
			@Override
			public void onDownloadFinishCallback(DownloadTask task, boolean isSuccess, String url, File file, Object what) {
				// The result belongs to the downloaded font. The row may show another font by now,
				// so the grid is drawn again from each font's own state.
				View view = (View) what;
				setDonloadDecorateState(view, isSuccess? 1:-1, vo);
				mFontsAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onCancelCallback(DownloadTask task, String url, Object what) {
				
			}
		});

		task.execute(vo.downloadUrl);
		// Right after the task starts, the font is marked downloading and the tapped row shows
		// progress, so a second tap on it takes the dowloading branch in onChangeTextFount.
		setDonloadDecorateState(v, 0, vo);
	}

	/** 获取字体 */
	public Typeface getTypeface(TextFontVo vo) {
		Typeface typeface = null;
		// If reading the file fails, typeface stays null and vo.typeface is left unchanged; on
		// success the result is cached on vo, so later picks skip the file.
		try {
			typeface = Typeface.createFromFile(getTextFontPath(vo));
			vo.typeface = typeface;
		} catch (Exception e) {
		}

		return typeface;
	}

	private void verifyFile(TextFontVo vo) {
		// The disk is checked only while the font is neither downloading nor known to be
		// downloaded, so a font marked downloading is not re-checked.
		if (!vo.dowloading && !vo.downloaded) {
			File file = new File(getTextFontPath(vo));
			vo.downloaded = file.exists();
			if (vo.downloaded) {
				if(!DecorationDataManager.getInstance(getContext()).checkFileDownload(vo.id)){
					//已下载成功，未持久化下载状态
					DecorationDataManager.getInstance(getContext()).setFileDonloadState(vo.id);
				}
			}
		}
	}

	private String getTextFontPath(TextFontVo vo) {
		// The two parts are joined with no separator, so any separator must come from the
		// directory string.
		String fileName = FileUtile.getFileNameByUrl(vo.downloadUrl);
		String filePath = FileUtile.getPath(getContext(),Constants.SDCARD_TEXTFOUNT);
		return filePath + fileName;
	}

	/**
	 * Must run before either grid is clicked or a font download finishes, since it creates the
	 * adapters those handlers use; the font list comes from TextFontVo.getData().
	 */
	public void initView(MultiframeSurfaceView surfaceView, List<DecorationBean> datas) {
		mSurfaceView = surfaceView;
		mDecorateAdapter = new DecorateGridAdapter(getContext());
		mDecorateAdapter.updateDecorationData(datas);
		mGridView.setAdapter(mDecorateAdapter);

		List<TextFontVo> data = TextFontVo.getData();
		this.mFontsAdapter = new TextFontsAdapter(data);
		mFontGridView.setAdapter(mFontsAdapter);
	}

	public void setCallback(TextDialogCallback callback) {
		mCallback = callback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_adddialog:
			onShowDialogView();
			break;
		case R.id.tv_font:
			onShowFontView();
			break;
		case R.id.tv_style:
			onShowStyleView();
			break;
		case R.id.img_bold:
			onSetTextBolad();
			break;
		case R.id.img_shadow:
			onSetTextShadow();
			break;
		case R.id.tv_reset:
			// Reset applies black through the same path as a picked color.
			onColorSelected(Color.BLACK);
			break;
		default:
			break;
		}
	}

	private void onShowDialogView() {
		mIvDialog.setImageResource(R.drawable.icon_bubble_b);
		mIvFont.setImageResource(R.drawable.icon_font_a);
		mIvStyle.setImageResource(R.drawable.icon_wordstyle_a);
		showView(mGridView);
	}

	private void onShowFontView() {
		mIvDialog.setImageResource(R.drawable.icon_bubble_a);
		mIvFont.setImageResource(R.drawable.icon_font_b);
		mIvStyle.setImageResource(R.drawable.icon_wordstyle_a);
		showView(mFontGridView);
	}

	private void onShowStyleView() {
		mIvDialog.setImageResource(R.drawable.icon_bubble_a);
		mIvFont.setImageResource(R.drawable.icon_font_a);
		mIvStyle.setImageResource(R.drawable.icon_wordstyle_b);
		showView(mStyleView);
	}

	/**
	 * Keeps one panel visible at a time by hiding the previous one.
	 */
	private void showView(View view) {
		if (mPreShowView != null) {
			mPreShowView.setVisibility(View.GONE);
		}
		view.setVisibility(View.VISIBLE);
		mPreShowView = view;
	}

	@Override
	public void onColorSelected(int color) {
		// The color is dropped and nothing is redrawn when the focused module is not a dialog
		// module.
		if (getDialogModule() != null) {
			getDialogModule().setTextColor(color);
			onRefreshView();
		}
	}

	public void onSetTextBolad() {
		// Example: tag 0 means off, so setTextBolod(true) is requested, then onChangeSwitchBtnSate
		// shows switch_btn_icon_b and stores 1. The switch flips even when no dialog module has
		// focus.
		boolean open = ((Integer) mIvBold.getTag() == 1) ? true : false;
		if (getDialogModule() != null) {
			getDialogModule().setTextBolod(!open ? true : false);
		}
		onChangeSwitchBtnSate(mIvBold);
		onRefreshView();
	}

	protected void onSetTextShadow() {
		// Same toggle as bold, driven by mIvShadow's tag.
		boolean open = ((Integer) mIvShadow.getTag() == 1) ? true : false;
		if (getDialogModule() != null) {
			getDialogModule().setTextShadow(!open ? true : false);
		}
		onChangeSwitchBtnSate(mIvShadow);
		onRefreshView();
	}

	protected void onSetTextFont(Typeface typeface) {
		if (getDialogModule() != null) {
			getDialogModule().setTextFont(typeface);
		}

		onRefreshView();
	}

	/**
	 * Flips the 0/1 tag and shows the icon for the new state: switch_btn_icon_b when it turns on,
	 * switch_btn_icon_a when it turns off.
	 */
	protected void onChangeSwitchBtnSate(ImageView img) {
		boolean open = ((Integer) img.getTag() == 1) ? true : false;
		if (open) {
			img.setImageResource(R.drawable.switch_btn_icon_a);
		} else {
			img.setImageResource(R.drawable.switch_btn_icon_b);
		}
		img.setTag(open ? 0 : 1);
	}

	protected void onRefreshView() {
		if (mSurfaceView != null) {
			mSurfaceView.refreshView();
		}
	}

	/**
	 * Returns the surface view's focused module only when it is a DialogSurfaceViewModule, else
	 * null; each caller checks for null before changing the text.
	 */
	public DialogSurfaceViewModule getDialogModule() {
		return mSurfaceView != null && mSurfaceView.getFocusModule() != null
				&& mSurfaceView.getFocusModule() instanceof DialogSurfaceViewModule ? (DialogSurfaceViewModule) mSurfaceView
				.getFocusModule() : null;
	}

	class TextFontsAdapter extends BaseAdapter {

		private List<TextFontVo> mDatas;
		private LayoutInflater mInflater;

		public TextFontsAdapter(List<TextFontVo> data) {
			this.mDatas = data;
			mInflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			if (convertView == null) {
				holder = new viewHolder();
				convertView = mInflater.inflate(R.layout.edit_list_item, null);
				holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.txt = (TextView) convertView.findViewById(R.id.tv_title);
				holder.download = (ImageView) convertView.findViewById(R.id.iv_download);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			
			TextFontVo vo = (TextFontVo) getItem(position);
			// Thumbnails come from a drawable resource id on the font, not from the network.
			holder.img.setImageResource(vo.thumbnailId);
			// The badge carries the font that the row shows.
			holder.download.setTag(vo);
			// The badge follows only the font's flags, without checking the disk: hidden once
			// downloaded, progress while downloading, and the download icon otherwise.
			if (vo.downloaded) {
				holder.download.setVisibility(View.GONE);
			} else if (vo.dowloading) {
				holder.download.setVisibility(View.VISIBLE);
				holder.download.setImageResource(R.drawable.download_progress);
			} else {
				holder.download.setVisibility(View.VISIBLE);
				holder.download.setImageResource(R.drawable.download_icon);
			}
			return convertView;
		}

		class viewHolder {
			private ImageView img;
			private TextView txt;
			private ImageView download;
		}
	}
}
