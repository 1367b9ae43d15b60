/*
 * Collects a description, up to four tags and share targets for a pet talk, then queues it for
 * upload. onCreate reads the voice file path, builds the views and asks SayModule for all tags,
 * whose results come back through the handler. If no upload token is cached, it also starts a
 * token request. Tapping publish fills the static EditImgActivity.petalkDTO and pushes an
 * UploadView onto the static UPLOAD_VIEWS queue. It then opens MainActivity and recycles the
 * shared EditImgActivity bitmaps. Share choices live in the application-wide platformNames list,
 * mirrored by the isShare flags.
 */
package com.eltevo.activity.publishtalk;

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
import com.eltevo.activity.BaseActivity;
import com.eltevo.activity.MainActivity;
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

/**
 * Class Note:
 * 
 * 发布说说--填写描述、选择标签和分享平台
 * 
 */
@Deprecated
public class ReleaseActivity extends BaseActivity implements PublishPetService.PublishPetListener,
		View.OnClickListener,PlatformActionListener {
	public static final String VOICEFILE_PATH = "path";
	/**
	 * Static queue shared by all instances; doUpload pushes each new upload at the head, so the
	 * newest pending upload comes first.
	 */
	public static final LinkedList<UploadView> UPLOAD_VIEWS = new LinkedList<UploadView>();
	/**
	 * The text watcher shows 50 minus the text length, so 12 typed characters display 剩余:38.
	 */
	public static final int MAX_CONTENT_LENGTH = 50;// 最多输入50个字

	private ImageView imgQzone, imgWX, imgSina, imgTencent;
	private LinearLayout layoutSina, layoutWX;

	@Inject
	private PublishPetService mPbService;

	@InjectView(R.id.ed_content)
	private EditText mEtDescription;
	@InjectView(R.id.img_pet)
	private ImageView mImgPet;
	@InjectView(R.id.tv_count)
	private TextView mTvCount;

	@InjectView(R.id.tv_taglbl)
	private TextView mTvTagLbl;

	private LinearLayout layoutTagview;
	private TagView tagViewSelected;
	private String mVoiceFile;
	/**
	 * Set when publish is tapped, so a token that arrives later resumes publishing from the
	 * success callback.
	 */
	private boolean mPublished;
	/**
	 * True after the last token request failed; onPublishPet then retries the request instead of
	 * publishing.
	 */
	private boolean mGetTokenError;
	private TitleBar titleBar;
	private TextView tvBack;
	private TextView tvRelease;
	private ProgressDialog mDialog;

	/**
	 * Each flag mirrors whether its platform name is present in the application's platformNames
	 * list.
	 */
	private boolean isShareQzone = false;
	private boolean isShareWX = false;
	private boolean isShareSina = false;
	private boolean isShareTencent = false;

	private ReleaseTagPagerView mPagerView;

	private SayData mSayData;
	private SayModule mSayModule;

	/** 所有标签 */
	private List<PetTagVo> mTagInfos;
	/** 已选择标签 */
	private List<PetTagVo> mSelectTags = new ArrayList<PetTagVo>();

	/**
	 * Created lazily on the first token request and reused for retries.
	 */
	private UploadTokenNet mTokenNet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.release);

		// Path of the recorded voice file; doUpload wraps it in a File.
		mVoiceFile = getIntent().getStringExtra(VOICEFILE_PATH);

		mPbService.addListener(this);

		// initTitleBar must run before onGetUploadToken below, because that method disables
		// tvRelease, which initTitleBar creates.
		initView();
		initTitleBar();
		setListener();

		// SayData is given the handler, which receives the GET_TAG_SUCCESS or GET_TAG_FAILED
		// result of the request below.
		mSayData = new SayData(handler);
		mSayModule = SayModule.getSingleton();
		mSayModule.addListener(mSayData);
		mSayModule.getSayTagAll(mSayData);

		mPublished = false;
		mGetTokenError = false;
		// A token already cached in the static Constants field is reused; only an empty one
		// triggers a request.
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
		imgSina = (ImageView) findViewById(R.id.img_sina);
		layoutSina = (LinearLayout) findViewById(R.id.layout_sina);

		imgWX = (ImageView) findViewById(R.id.img_pengyouquan);
		layoutWX = (LinearLayout) findViewById(R.id.layout_pengyouquan);
		
		// WeChat Moments starts selected; platformNames is cleared first, so it holds only this
		// entry at start.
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count is the number of characters inserted by this edit, while the counter uses
				// the full text length.
				PublicMethod.log_d("已输入：" + count);
				mTvCount.setText("剩余:"
						+ (MAX_CONTENT_LENGTH - mEtDescription.getText()
								.length()));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Method Note:
	 * 
	 * 初始化缩略图
	 */
	private void initThumbnail() {
		// Must run before doUpload copies the thumbnail and before jumpMainActivity recycles it.
		mImgPet.setImageBitmap(EditImgActivity.PET_THUMB);
	}

	/**
	 * Method Note:
	 * 
	 * 初始化 标题栏
	 */
	private void initTitleBar() {
		titleBar.setTitleText(R.string.release_title);
		titleBar.setFinishEnable(true);
		tvRelease = PublicMethod.addTitleRightText(titleBar, "发布");
		tvRelease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blocks repeated taps; the button is re-enabled by the token callbacks or by
				// onPublishPet when it cannot publish yet.
				v.setEnabled(false);
				mPublished = true;
				onPublishPet();
			}
		});

	}

	/**
	 * Method Note:
	 * 
	 * 获取上传凭证
	 */
	private void onGetUploadToken() {

		// Stays disabled until one of the callbacks below runs.
		tvRelease.setEnabled(false);
		if (mTokenNet == null) {
			mTokenNet = new UploadTokenNet();
			mTokenNet.setCallback(new NetCallbackInterface() {

				@Override
				public void onSuccessCallback(ResponseBean responseBean,
						int requestCode) {
					if (!TextUtils.isEmpty(responseBean.getValue())) {
						Constants.UPLOAD_TOKEN = responseBean.getValue();
						// Publish was tapped while the token was pending, so publishing continues
						// now that a token exists.
						if (mPublished) {
							onPublishPet();
						}

					} else {
						showToast(R.string.network_getuploadtoken_error);
						mGetTokenError = true;

					}
					// Also dismisses the loading shown by onPublishPet when that call led to this
					// request.
					closeLoading();
					tvRelease.setEnabled(true);

				}

				@Override
				public void onErrorCallback(ElteVoError errorVo, int requestCode) {
					if (errorVo.getCode() == ElteVoError.CODE_NETWORK_DISABLED) {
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
		// Cleared before each request so a retry starts without the previous failure.
		mGetTokenError = false;
		mTokenNet.getUploadToken();
	}

	/**
	 * Method Note:
	 * 
	 * 发布宠物说说
	 */
	private void onPublishPet() {
		showLoading();
		// Publishes only with a cached token and no recorded failure. Otherwise the button is
		// re-enabled; after a failure the token is requested again. If a first request is still
		// pending, its success callback resumes publishing because mPublished is true.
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

	/**
	 * Method Note:
	 * 
	 * 更新发布参数
	 */
	protected void updatePublishVale() {
		// Changes the shared static DTO in place, and its tags field becomes the same list object
		// as mSelectTags.
		PetalkDTO pd = EditImgActivity.petalkDTO;
		pd.tags = mSelectTags;
		// 去掉输入框的空格、全角空格、回车符
		pd.description = mEtDescription.getText()
				.toString().replaceAll(" ", "").replaceAll("\u3000", "")
				.replaceAll("\n", "");

		// doUpload must come first: jumpMainActivity recycles and nulls the bitmaps that doUpload
		// copies.
		doUpload();
		jumpMainActivity();
	}

	/**
	 * Method Note:
	 * 
	 * 执行发布宠物说说
	 */
	private void doUpload() {

		UploadView up = new UploadView(this);
		up.setVoiceFile(new File(mVoiceFile));
		// The RGB_565 copies let the UploadView keep its own bitmaps after jumpMainActivity
		// recycles the originals.
		up.setPetBackground(EditImgActivity.PET_BACKGROUD.copy(Bitmap.Config.RGB_565, true));
		up.setPetThumb(EditImgActivity.PET_THUMB.copy(Bitmap.Config.RGB_565,
				true));
		up.setPetalkDTO(EditImgActivity.petalkDTO);

		// 加入到缓冲队列
		UPLOAD_VIEWS.addFirst(up);
	}

	/**
	 * Method Note:
	 * 
	 * 跳转到首页
	 */
	private void jumpMainActivity() {
		// Finishes the editing screen so going back from the main page does not return to it.
		if (EditImgActivity.instance != null) {
			EditImgActivity.instance.finish();
		}
		Intent intent = new Intent();
		intent.putExtra("PageIndex", 2);
		intent.putExtra("flag", true);
		intent.setClass(ReleaseActivity.this, MainActivity.class);
		PublicMethod.closeProgressDialog(mDialog, ReleaseActivity.this);
		startActivity(intent);
		// Safe to recycle here only because doUpload has already taken copies.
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
	public void onGetUploadTokenCallback(String token) {

	}

	@Override
	public void onPublishPetTalkCallback(ResponseBean bean) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes this screen and leaves the static bitmaps and DTO untouched.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 处理标签的获取结果及标签的添加、删除 */
	 private Handler handler = new Handler() {
	
	 @Override
	 public void handleMessage(Message msg) {
	
	 switch (msg.what) {
	 case SayData.GET_TAG_SUCCESS:
	 // Unregistered after either result, so one tag request is answered once.
	 mSayModule.removeListener(mSayData);
	 ResponseBean bean = (ResponseBean) msg.obj;
	 try {
	 // Any parse failure is logged and leaves the tag pager without data.
	 mTagInfos = JsonUtils.getList(bean.getValue(),
	 PetTagVo.class);
	 // The pager gets the same handler, so tag taps come back here as MSG_ADD_TAG messages.
	 mPagerView.initData(mTagInfos, handler);
	 } catch (Exception e) {
	 System.err.println("发布时获取全部标签错误");
	 e.printStackTrace();
	 }
	 break;
	 case SayData.GET_TAG_FAILED:
	 mSayModule.removeListener(mSayData);
	 break;
	
	 case TagView.MSG_ADD_TAG:
	 // Caps the selection at four; at the cap, the toast shows the current size, 4.
	 if (mSelectTags.size() >= 4) {
	 PublicMethod.showToast(getApplicationContext(),
	 "最多添加" + mSelectTags.size() + "个标签");
	 } else {
	 // The selected-tag view is rebuilt from scratch on each change. Its width is the display
	 // width minus the label width, e.g. 1080 − 200 = 880 pixels.
	 tagViewSelected.removeAllViews();
	 PetTagVo vo = (PetTagVo) msg.obj;
	 mSelectTags.add(vo);
	 tagViewSelected.setTagTextColor(Color.BLACK);
	 int w = PublicMethod.getDisplayWidth(ReleaseActivity.this)
	 - mTvTagLbl.getMeasuredWidth();
	 tagViewSelected.setTags(mSelectTags, R.drawable.tag_normal,
	 TagView.TYPE_SELECTED, handler, w);
	 }
	 break;
	
	 case TagView.MSG_REMOVE_TAG:
	 PetTagVo vo = (PetTagVo) msg.obj;
	 // A remove message for a tag that is not selected is ignored.
	 if (mSelectTags.contains(vo)) {
	 tagViewSelected.removeAllViews();
	 mSelectTags.remove(vo);
	 int w = PublicMethod.getDisplayWidth(ReleaseActivity.this)
	 - mTvTagLbl.getMeasuredWidth();
	 tagViewSelected.setTags(mSelectTags, R.drawable.tag_normal,
	 TagView.TYPE_SELECTED, handler, w);
	 }
	
	 break;
	 }
	 };
	 };

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sina:
			// Sina toggles only once authorised. Otherwise authorisation starts, and onComplete
			// marks Sina as selected.
			if (ShareSDK.getPlatform(SinaWeibo.NAME).isValid()) {
				if (isShareSina) {
					isShareSina = false;
					imgSina.setImageResource(R.drawable.sinamicro_blog);
					ElteVoApplication.getInstance().platformNames
							.remove(SinaWeibo.NAME);
				} else {
					isShareSina = true;
					imgSina.setImageResource(R.drawable.sinamicro_blog_cli);
					if (!ElteVoApplication.getInstance().platformNames
							.contains(SinaWeibo.NAME))
						ElteVoApplication.getInstance().platformNames
								.add(SinaWeibo.NAME);
				}

			} else {
				CustomAuth.addAuth(ReleaseActivity.this, SinaWeibo.NAME);
			}
			break;
		// WeChat Moments toggles with no authorisation check.
		case R.id.layout_pengyouquan:
			if (isShareWX) {
				isShareWX = false;
				imgWX.setImageResource(R.drawable.pengyouquan_uncli);
				ElteVoApplication.getInstance().platformNames
						.remove(WechatMoments.NAME);
			} else {
				isShareWX = true;
				imgWX.setImageResource(R.drawable.pengyouquan_cli);
				if (!ElteVoApplication.getInstance().platformNames
						.contains(WechatMoments.NAME))
					ElteVoApplication.getInstance().platformNames
							.add(WechatMoments.NAME);
			}
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.sharesdk.framework.PlatformActionListener#onCancel(cn.sharesdk.framework
	 * .Platform, int)
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		// Cancel does nothing for any platform.
		if (platform.getName().equals(SinaWeibo.NAME)) {
		} else if (platform.getName().equals(QZone.NAME)) {
		} else if (platform.getName().equals(TencentWeibo.NAME)) {
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.sharesdk.framework.PlatformActionListener#onComplete(cn.sharesdk.framework
	 * .Platform, int, java.util.HashMap)
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

		// After Sina authorises successfully, it is shown as selected and added to the share list.
		if (platform.getName().equals(SinaWeibo.NAME)) {
			isShareSina = true;
			imgSina.setImageResource(R.drawable.sinamicro_blog_cli);
			ElteVoApplication.getInstance().platformNames.add(SinaWeibo.NAME);
		} else if (platform.getName().equals(QZone.NAME)) {
		} else if (platform.getName().equals(TencentWeibo.NAME)) {
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * cn.sharesdk.framework.PlatformActionListener#onError(cn.sharesdk.framework
	 * .Platform, int, java.lang.Throwable)
	 */
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Errors are ignored for every platform.
		if (platform.getName().equals(SinaWeibo.NAME)) {
		} else if (platform.getName().equals(QZone.NAME)) {
		} else if (platform.getName().equals(TencentWeibo.NAME)) {
		}
	}

}
