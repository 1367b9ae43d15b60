/*
 * Feeds a grid that shows either decoration items or image-filter previews, whichever list was
 * passed last, since each update clears the other kind. getView reuses rows through a Holder kept
 * in the row's tag and hands each item to a binder chosen by its type. Decoration rows load
 * thumbnails through ImageLoaderHelp and pick a download badge from the bean's flags and
 * DecorationDataManager. Filter rows are drawn by an ImageFilterTask, which uses the bitmap and
 * GPUImageView given to setImageFilter, so that call has to come before filter rows are bound.
 */
package com.eltevo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.eltevo.R;
import com.eltevo.utile.ImageLoaderHelp;
import com.eltevo.vo.ImageFilter;
import com.eltevo.vo.decoration.DecorationBean;
import com.eltevo.vo.decoration.DecorationDataManager;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * 编辑区装饰列表Adapter
 * @deprecated
 */
@Deprecated
public class DecorateGridAdapter	extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds DecorationBean or ImageFilter objects; getView tells them apart with instanceof, and a
	 * row holding any other type is returned without being bound.
	 */
	private List<Object> mBeans;	
	/**
	 * Loading, empty-URI and failed states all show the same drawable, results are cached in
	 * memory and on disk, and resetViewBeforeLoading clears a recycled ImageView before the new
	 * load starts.
	 */
	private DisplayImageOptions mOptions ;
	
	private DecorationDataManager mManager;
	
	
	/**
	 * Shared by every ImageFilterTask: each task sets its filter on this one view and captures the
	 * rendered result.
	 */
	private GPUImageView mGpuImageView;
	/**
	 * Shown in a filter row as a placeholder until that row's preview is rendered.
	 */
	private Bitmap mBitmap;

	public DecorateGridAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mBeans = new ArrayList<Object>();
		
		mManager = DecorationDataManager.getInstance(context);
		
		mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.shengxiao_wu)		// resource or drawable 
			.showImageForEmptyUri(R.drawable.shengxiao_wu)	// resource or drawable 
			.showImageOnFail(R.drawable.shengxiao_wu)			
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.resetViewBeforeLoading(true)
			.build();	
	}
	
	
	/**
	 * A null list leaves the grid empty instead of failing.
	 */
	public void updateDecorationData(List<DecorationBean> list){
		mBeans.clear();
		if(list != null){
			mBeans.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 设置滤镜需要的素材图片和GPUImageView控件
	 * @param bmp
	 * @param gpuImageView
	 */
	public void setImageFilter(Bitmap bmp , GPUImageView gpuImageView){
		mGpuImageView = gpuImageView;
		mBitmap = bmp;			
	}
	
	/**
	 * Unlike updateDecorationData, there is no null check here, so list must be non-null.
	 */
	public void updateImageFilterData(List<ImageFilter> list){
		mBeans.clear();	
		mBeans.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.edit_list_item,null);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.txt = (TextView) convertView.findViewById(R.id.tv_title);
			holder.download = (ImageView) convertView.findViewById(R.id.iv_download);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		
		Object obj = mBeans.get(position);
		if(obj instanceof DecorationBean){
			initDecorationView(holder, (DecorationBean)obj, position);
		}else if(obj instanceof ImageFilter){
			initImageFilterView(holder, (ImageFilter) obj);
		}
		
		return convertView;
	}
	
	private void initDecorationView(Holder holder , DecorationBean data , int position){
		
		// Row 0 of a "rahmen" list gets the fixed nothing icon and no badge instead of a
		// thumbnail; every other row loads its thumbnail and picks a badge state.
		if("rahmen".equals(data.getType()) && position == 0){
			holder.download.setVisibility(View.GONE);
			holder.img.setImageResource(R.drawable.nothing_icong);			
		}else{	
			ImageLoaderHelp.displayImage(data.getThumbnail(), holder.img, mOptions);			
			// The badge's tag records which bean this row currently shows.
			holder.download.setTag(data);
			// Hidden when the item is bundled, marked downloaded, or found on disk by the manager;
			// progress while downloading; otherwise the download icon, with a rectangular variant
			// for "rahmen".
			if(data.isAssetsed() || data.isDownloaded() || mManager.checkFileDownload(data)){
				holder.download.setVisibility(View.GONE);		
			}else if(data.isDownloading()){
				holder.download.setVisibility(View.VISIBLE);
				holder.download.setImageResource(R.drawable.download_progress);		
			}else{
				holder.download.setVisibility(View.VISIBLE);
				if("rahmen".equals(data.getType())){					
					holder.download.setImageResource(R.drawable.rect_download_icon);
				}else{
					holder.download.setImageResource(R.drawable.download_icon);
				}					
			}			
		}
		
		// Clearing the tag means that if this recycled row is later bound to an ImageFilter,
		// initImageFilterView finds no matching filter and renders a fresh preview.
		holder.img.setTag(null);
	}
	
	private void initImageFilterView(Holder holder , ImageFilter data){
		holder.download.setVisibility(View.GONE);
		holder.txt.setVisibility(View.GONE);
		
		Object obj = holder.img.getTag();
		// The tag names the filter whose preview the ImageView already holds, so the task runs
		// only for a new row or a row now showing another filter; rebinding the same filter keeps
		// its preview.
		if(obj == null || (obj != null && obj != data) ){	
			// 这个地方不管有没有生成位图最好这里先给个默认的图片
			// 因为如果快速滑动重用item时 首先根据holder.img的tag值判断，如果没有生成位图就会去根据ImageFilter对像生成， 但这时可能处于未生成状态。
			holder.img.setImageBitmap(mBitmap);
			holder.img.setTag(data);
			new ImageFilterTask(holder.img).execute(data);
		}
	}
	
	
	/**
	 * Renders one filter preview off the UI thread and posts it to the ImageView given at
	 * construction, even if that row has since been reused for another item.
	 */
	class ImageFilterTask extends AsyncTask<ImageFilter, Void, Bitmap> {
		
       private ImageView mImg;	   
	   public ImageFilterTask(ImageView img){
		   mImg = img;
	   }

       @Override
       protected Bitmap doInBackground(ImageFilter... params) {     
          ImageFilter data = params[0];           
          mGpuImageView.setFilter(data.filter);
   		  mGpuImageView.requestRender();
          Bitmap bmp = null;
		  try {
		     // If capture is interrupted, the stack trace is printed and null is returned, and
		     // onPostExecute then sets null, leaving the ImageView blank.
		     bmp = mGpuImageView.capture();
		  } catch (InterruptedException e) {				
		     e.printStackTrace();
		  }    
          return bmp;
       }

       protected void onPostExecute(Bitmap result) {
          super.onPostExecute(result);
          mImg.setImageBitmap(result);
       }
	}	
	
	class Holder{
		private ImageView img;
		private TextView txt;
		private ImageView download;
	}

}
