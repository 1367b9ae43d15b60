/*
 * Last step of publishing a post. It shows the thumbnail kept in EditImgActivity's static fields,
 * counts the remaining description characters, and loads all tags into a pager so up to four can
 * be picked. It also toggles share targets in the application-wide platformNames list. Releasing
 * needs Constants.UPLOAD_TOKEN. If the token is still being fetched, mPublished makes the token
 * callback resume the publish, and mGetTokenError makes a later release tap retry the fetch.
 * Publishing fills the shared PetalkDTO and queues an UploadView in the static UPLOAD_VIEWS list.
 * It then recycles the shared bitmaps and opens MainActivity.
 */
package com.eltevo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.CustomAuth;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.google.inject.Inject;
import com.eltevo.R;
import com.eltevo.activity.edit.EditImgActivity;
import com.eltevo.application.ElteVoApplication;
import com.eltevo.component.view.ReleaseTagPagerView;
import com.eltevo.component.view.TagView;
import com.eltevo.component.view.TitleBar;
import com.eltevo.component.view.UploadView;
import com.eltevo.constants.Constants;
import com.eltevo.http.SayData;
import com.eltevo.module.SayModule;
import com.eltevo.network.base.NetCallbackInterface;
import com.eltevo.network.base.ElteVoError;
import com.eltevo.network.net.UploadTokenNet;
import com.eltevo.service.PublishPetService;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.PetalkDTO;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.petalk.PetTagVo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import roboguice.inject.InjectView;

public class ReleaseActivity extends BaseActivity implements PublishPetService.PublishPetListener, View.OnClickListener,PlatformActionListener{
	
	/**
	 * Used here only for the counter: with 12 characters typed, the label shows 38 remaining.
	 */
	public static final int MAX_CONTENT_LENGTH = 50;
	/**
	 * 录音文件
	 */
	private String mVoiceFile;
	@InjectView(R.id.ed_content)
	private EditText mEtDescription;
	@InjectView(R.id.tv_count)
	private TextView mTvCount;

	private TitleBar titleBar;
	private TextView tvRelease, tvBack;
	private ReleaseTagPagerView mPagerView;

	private LinearLayout layoutSina, layoutTagview, layoutWX;
	/** 是否分享到qq空间 (默认不分享)*/
	private boolean isShareQzone = false;
	/** 是否分享 微信朋友圈 (默认不分享)*/
	private boolean isShareWX = false;
	/** 是否已经分享到新浪微博(默认不分享)*/
	private boolean isShareSina = false;
	/** 是否已经分享到腾讯微博(默认不分享)*/
	private boolean isShareTencent = false;
	private ImageView imgSina,imgQzone,imgWX,imgTencent;
	
	/**
	 * Set when release is tapped, so that a token arriving later still triggers onPublishPet.
	 */
	private boolean mPublished;

	private TagView tagViewSelected;
	/** 存放点击标签集合 **/
	private List<PetTagVo> mSelectTags = new ArrayList<PetTagVo>();

	private List<PetTagVo> mTagInfos;

	private SayData mSayData;
	private SayModule mSayModule;

	/**
	 * Makes onPublishPet refetch the token instead of publishing. It is cleared each time a fetch
	 * starts.
	 */
	private boolean mGetTokenError;

	private UploadTokenNet mTokenNet;

	public static final String VOICEFILE_PATH = "path";

	/**
	 * Static queue of pending uploads that outlives this activity. The newest upload goes at the
	 * head.
	 */
	public static final LinkedList<UploadView> UPLOAD_VIEWS = new LinkedList<UploadView>();

	@Inject
	private PublishPetService mPbService;
	
	@InjectView(R.id.tv_taglbl)
	private TextView mTvTagLbl;

	/**
	 * One handler serves both the tag-fetch results from SayData and the add/remove messages
	 * posted by the tag views. It is created as a field of the activity, so it runs on the main
	 * thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SayData.GET_TAG_SUCCESS:
				// The listener is removed on both success and failure, so each SayData handles a
				// single fetch.
				mSayModule.removeListener(mSayData);
				ResponseBean bean = (ResponseBean) msg.obj;
				try {
					// If the JSON does not parse, the error is only logged and the pager gets no
					// data.
					mTagInfos = JsonUtils.getList(bean.getValue(), PetTagVo.class);
					mPagerView.initData(mTagInfos,handler);
				} catch (Exception e) {
					System.err.println("发布时获取全部标签错误");
					e.printStackTrace();
				}
				break;
			case SayData.GET_TAG_FAILED:
				mSayModule.removeListener(mSayData);
				break;
			case TagView.MSG_ADD_TAG:
				// 添加标签
				if(mSelectTags.size()>=4){
					PublicMethod.showToast(getApplicationContext(), "最多添加"+mSelectTags.size()+"个标签");
				}
				else{
					// The selected row is rebuilt from the whole list each time. Its width is the
					// screen width minus the label's measured width, for example 1080 - 200 = 880
					// px.
					tagViewSelected.removeAllViews();
					mSelectTags.add((PetTagVo) msg.obj);
					tagViewSelected.setTagTextColor(Color.BLACK);
					int width = PublicMethod.getDisplayWidth(ReleaseActivity.this)  
					         -mTvTagLbl.getMeasuredWidth();
					
					tagViewSelected.setTags(mSelectTags, R.drawable.tag_normal,TagView.TYPE_SELECTED,
							handler,
				        				width);
				}
				break;
			case TagView.MSG_REMOVE_TAG:
				// 点击移除
				PetTagVo tag = (PetTagVo) msg.obj;
				// The tag is removed only when the list holds an equal PetTagVo. Otherwise the
				// message is ignored.
				if (mSelectTags.contains(tag)) {
					tagViewSelected.removeAllViews();
					mSelectTags.remove(tag);
					
					int width = PublicMethod.getDisplayWidth(ReleaseActivity.this)  
					         -mTvTagLbl.getMeasuredWidth();
					tagViewSelected.setTags(mSelectTags
							, R.drawable.tag_normal,
							TagView.TYPE_SELECTED,
							handler,
							width);
				}
				break;
			default:
				break;
			}
		};
	};

	private ProgressDialog mDialog;
	
	@InjectView(R.id.img_pet)
	private ImageView mImgPet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, or Android throws when the window feature is requested.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
		setContentView(R.layout.release);
		
		// Path of the recording, passed under the "path" extra; doUpload needs it later.
		mVoiceFile = getIntent().getStringExtra(VOICEFILE_PATH);

		// Registered as a service listener, but both callbacks below do nothing.
		mPbService.addListener(this);

		initView();
		initTitleBar();
		setListener();
		mSayData = new SayData(handler);
		mSayModule = SayModule.getSingleton();
		mSayModule.addListener(mSayData);
		// Asynchronous fetch; the result reaches the handler as GET_TAG_SUCCESS or GET_TAG_FAILED.
		mSayModule.getSayTagAll(mSayData);
		mPublished = false;
		mGetTokenError = false;
		
		// A token already held in the static field is reused. This call must follow initTitleBar,
		// because onGetUploadToken uses tvRelease.
		if (TextUtils.isEmpty(Constants.UPLOAD_TOKEN)) {
			onGetUploadToken();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setFinishEnable(true);
		tagViewSelected = (TagView) findViewById(R.id.tagview_selected);
		mPagerView = (ReleaseTagPagerView) findViewById(R.id.tag_page_view);
		
		//新浪微博
		imgSina = (ImageView)findViewById(R.id.img_sina);
		layoutSina = (LinearLayout)findViewById(R.id.layout_sina);
		//微信朋友圈
		imgWX = (ImageView)findViewById(R.id.img_pengyouquan);
		layoutWX = (LinearLayout)findViewById(R.id.layout_pengyouquan);

        // Moments sharing starts selected and Sina starts off. The shared list is cleared first so
        // earlier choices do not carry over.
        isShareWX = true;
        imgWX.setImageResource(R.drawable.pengyouquan_cli);
        ElteVoApplication.getInstance().platformNames.clear();
        ElteVoApplication.getInstance().platformNames.add(WechatMoments.NAME);
		initThumbnail();
	}
	
	private void setListener() {
		layoutSina.setOnClickListener(this);
		layoutWX.setOnClickListener(this);
		mEtDescription.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				PublicMethod	.log_d("已输入：" + count);
				// Computed from the full text length rather than the count argument, so pasted or
				// deleted runs are counted correctly.
				mTvCount.setText("剩余:"+(MAX_CONTENT_LENGTH-mEtDescription.getText().length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	private void initThumbnail() {
		mImgPet.setImageBitmap(EditImgActivity.PET_THUMB);
	}

	private void initTitleBar() {
		titleBar.setTitleText(R.string.release_title);
		titleBar.setFinishEnable(true);
		tvRelease = PublicMethod.getTitleRightText(this);
		tvRelease.setText(R.string.release_0_title_right);
		
		tvRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button blocks double taps. The token callbacks or onPublishPet
				// turn it back on when publishing cannot go ahead.
				v.setEnabled(false);
				mPublished = true;
				onPublishPet();

			}
		});
		titleBar.addRightView(tvRelease);
	}

	private void onGetUploadToken() {
		// The button stays disabled until either callback finishes.
		tvRelease.setEnabled(false);
		// The network object and its callback are created once and reused on every retry.
		if (mTokenNet == null) {
			mTokenNet = new UploadTokenNet();
			mTokenNet.setCallback(new NetCallbackInterface() {

				@Override
				public void onSuccessCallback(ResponseBean responseBean, int requestCode) {
					if (!TextUtils.isEmpty(responseBean.getValue())) {
						Constants.UPLOAD_TOKEN = responseBean.getValue();
						// Resumes a release the user tapped while the token was still missing.
						if (mPublished) {
							onPublishPet();
						}
					} else {
						showToast(R.string.network_getuploadtoken_error);
						mGetTokenError = true;
					}
					closeLoading();
					tvRelease.setEnabled(true);
				}

				@Override
				public void onErrorCallback(ElteVoError error, int requestCode) {
					if (error.getCode() == ElteVoError.CODE_NETWORK_DISABLED) {
						showToast(R.string.network_disabled);
					} else {
						showToast(R.string.network_getuploadtoken_error);
					}
					mGetTokenError = true;
					closeLoading();
					tvRelease.setEnabled(true);
				}
			});
		}
		// Reset before each request so that a previous failure does not block publishing.
		mGetTokenError = false;
		mTokenNet.getUploadToken();
	}

	private void onPublishPet() {
		showLoading();
		// Publishes only with a token and no fetch error. If the token is still pending without an
		// error, the loading indicator stays up and the success callback finishes the job. After
		// an error, the fetch is retried.
		if (!TextUtils.isEmpty(Constants.UPLOAD_TOKEN) && !mGetTokenError) {
			updatePublishVale();
			PublicMethod.log_d(JSON.toJSONString(EditImgActivity.petalkDTO));
		} else {
			tvRelease.setEnabled(true);
			if (mGetTokenError) {
				onGetUploadToken();
			}
		}
	}
	
	protected void updatePublishVale() {
		PetalkDTO pd = EditImgActivity.petalkDTO;
		pd.tags = mSelectTags;
		// Strips ASCII spaces, full-width spaces and newlines, so "a b\nc" becomes "abc".
		pd.description = mEtDescription.getText().toString().replaceAll(" ", "").replaceAll("　", "").replaceAll("\n", "");
		// The upload must be queued first, because jumpMainActivity recycles the bitmaps that
		// doUpload copies.
		doUpload();
		jumpMainActivity();
	}

	private void doUpload() {
		UploadView up = new UploadView(this);
		// Needs the path extra; new File(null) throws NullPointerException.
		up.setVoiceFile(new File(mVoiceFile));
		// Mutable RGB_565 copies are made because the originals are recycled and set to null right
		// after.
		up.setPetBackground(EditImgActivity.PET_BACKGROUD.copy(Bitmap.Config.RGB_565, true));
		up.setPetThumb(EditImgActivity.PET_THUMB.copy(Bitmap.Config.RGB_565, true));
		up.setPetalkDTO(EditImgActivity.petalkDTO);
		UPLOAD_VIEWS.addFirst(up);
	}

	private void jumpMainActivity() {
		// Closes the edit screen too, so going back does not return to it.
		if(EditImgActivity.instance!=null){
			EditImgActivity.instance.finish();
		}
		Intent intent = new Intent();
		intent.putExtra("PageIndex", 2);
		intent.putExtra("flag", true);
		intent.setClass(ReleaseActivity.this, MainActivity.class);
		PublicMethod.closeProgressDialog(mDialog, ReleaseActivity.this);
		startActivity(intent);
		// The shared bitmaps are freed and nulled once the upload holds its own copies.
		if (EditImgActivity.PET_BACKGROUD != null) {
			EditImgActivity.PET_BACKGROUD.recycle();
			EditImgActivity.PET_BACKGROUD = null;
		}
		if (EditImgActivity.PET_THUMB != null) {
			EditImgActivity.PET_THUMB.recycle();
			EditImgActivity.PET_THUMB = null;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly: nothing is saved and no confirmation is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onPublishPetTalkCallback(ResponseBean resbean) {
	}

	@Override
	public void onGetUploadTokenCallback(String token) {
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sina:
			//微博分享
			Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			// A Sina tap toggles sharing only when the platform is already authorized. Otherwise
			// it starts authorization, and onComplete then marks Sina as selected.
			if(sinaWeibo.isValid()){
				if(isShareSina){
					isShareSina = false;
					imgSina.setImageResource(R.drawable.sinamicro_blog);
					ElteVoApplication.getInstance().platformNames.remove(SinaWeibo.NAME);
				}
				else{
					isShareSina = true;
					imgSina.setImageResource(R.drawable.sinamicro_blog_cli);
					 // The contains check keeps the name from being added twice.
					 if(!ElteVoApplication.getInstance().platformNames.contains(SinaWeibo.NAME))
					 {
						 ElteVoApplication.getInstance().platformNames.add(SinaWeibo.NAME);
					 }
				}
			}
			else{
				CustomAuth.addAuth(this, SinaWeibo.NAME);
			}
			break;
		case R.id.layout_pengyouquan:
			//微信朋友圈分享
			if(isShareWX){
				isShareWX = false;
				imgWX.setImageResource(R.drawable.pengyouquan_uncli);
				ElteVoApplication.getInstance().platformNames.remove(WechatMoments.NAME);
			}
			else{
				isShareWX = true;
				imgWX.setImageResource(R.drawable.pengyouquan_cli);
				 if(!ElteVoApplication.getInstance().platformNames.contains(WechatMoments.NAME))
				 {
					 ElteVoApplication.getInstance().platformNames.add(WechatMoments.NAME);
				 }
			}
			break;
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if(platform.getName().equals(SinaWeibo.NAME)){
			//微博
		}
		else if(platform.getName().equals(QZone.NAME))
		{
			//qq空间
		}else if(platform.getName().equals(TencentWeibo.NAME)){
			//qq微博
		}
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		// A completed Sina action turns sharing on. The QZone and TencentWeibo branches do
		// nothing.
		if(platform.getName().equals(SinaWeibo.NAME)){
			//微博
			isShareSina = true;
			imgSina.setImageResource(R.drawable.sinamicro_blog_cli);
			ElteVoApplication.getInstance().platformNames.add(SinaWeibo.NAME);
		}
		else if(platform.getName().equals(QZone.NAME))
		{
			//qq空间
		}else if(platform.getName().equals(TencentWeibo.NAME)){
			//qq微博
		}
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if(platform.getName().equals(SinaWeibo.NAME)){
			//微博
		}
		else if(platform.getName().equals(QZone.NAME))
		{
			//qq空间
		}else if(platform.getName().equals(TencentWeibo.NAME)){
			//qq微博
		}
	}
	
}
