/*
 * Runs the screen where a pet photo is decorated with a mouth animation and costume stickers, a
 * voice clip is recorded, pitch-shifted by a chosen effect and then published. The static petBg
 * must be set before the first onResume, which builds everything once through showView. Decoration
 * lists come from DecorationDataManager or the network and fill a grid whose clicks check local
 * files, download missing zips, or place modules on the MultiframeSurfaceView. Recorder, timer and
 * transcoder callbacks reach the UI through mHandler. Publishing composites the GPU-filtered
 * background with the modules into static bitmaps, fills the static petalkDTO and opens
 * ReleaseActivity.
 */
package com.eltevo.activity.publishtalk;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.activity.BaseActivity;
import com.eltevo.activity.CameraActivity;
import com.eltevo.activity.ReleaseActivity;
import com.eltevo.adapter.DecorateGridAdapter;
import com.eltevo.component.customview.ExSurfaceViewListener;
import com.eltevo.component.customview.MultiframeSurfaceView;
import com.eltevo.component.customview.module.BasicSurfaceViewModule;
import com.eltevo.component.customview.module.EditSurfaceViewModule;
import com.eltevo.component.customview.module.MultiframeModule;
import com.eltevo.component.media.ExAudioMediaPlayer;
import com.eltevo.component.media.ExAudioRecorder;
import com.eltevo.component.media.MediaListener;
import com.eltevo.component.media.RecordingThread;
import com.eltevo.component.media.Transcoding;
import com.eltevo.component.view.VerticalSeekBar;
import com.eltevo.component.view.VolumeView;
import com.eltevo.component.view.publishtalk.DecorateTitleView;
import com.eltevo.constants.Constants;
import com.eltevo.network.base.NetCallbackInterface;
import com.eltevo.network.base.ElteVoError;
import com.eltevo.network.download.DownloadTask;
import com.eltevo.network.net.DecorationNet;
import com.eltevo.service.DownloadService;
import com.eltevo.user.UserManager;
import com.eltevo.utile.FileUtile;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.task.UnZipTask;
import com.eltevo.vo.ImageFilter;
import com.eltevo.vo.PetalkDTO;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.VoiceEffect;
import com.eltevo.vo.decoration.DecorationBean;
import com.eltevo.vo.decoration.DecorationDataManager;
import com.eltevo.vo.decoration.DecorationRoot;
import com.eltevo.vo.decoration.DecorationTitleBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import roboguice.inject.InjectView;

/**
 * 编辑图片处理
 */
@Deprecated
public class BaseEditImgActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener,DownloadService.DownloadListener,ExSurfaceViewListener,ComponentCallbacks  {

	/**
	 * Points at the live editor from onCreate until onDestroy sets it back to null.
	 */
	public static BaseEditImgActivity instance = null;
	/**
	 * 背景的原图
	 */
	public static Bitmap petBg;

	public static final int RECORDERROR = -1;

	/**
	 * 表情编辑参数
	 */
	public static PetalkDTO petalkDTO;

	/** 录音最大时长 **/
	private final static int TOTALTIME = 60;
	/**
	 * The what codes below are dispatched by mHandler; TRANSCODINGFINISH and COUNTTIME are public,
	 * so other classes can share the same codes.
	 */
	private static final int ONVOLUMECHANGE = 40;
	public static final int TRANSCODINGFINISH = 800;
	private static final int ONDOWNLOADFINISH = 900;
	public static final int COUNTTIME = 500;

	/** 底部layout **/
	private RelativeLayout mVoiceRoot;
	private ProgressBar mBar;
	private FrameLayout frameLayout;
	private RelativeLayout layoutMouth;
	private RelativeLayout layoutVoice;
	private ImageView imgRecord;
	private ImageView imgFinish;
	private ImageView imgCancle;

	/**
	 * Media objects are created in initMedia, and release stops or frees them when the editor is
	 * destroyed.
	 */
	private Transcoding mTranscoding;
	private VoiceEffect mEffect;
	private ExAudioMediaPlayer mPlayer;
	private ExAudioRecorder mRecorder;
	private Timer mTimer;
	/**
	 * Seconds of recording, or of the transcoded clip once it has been played; onTanscoding,
	 * stopRecord and jumpReleaseActivity all read it.
	 */
	private int mTimeCount;
	private View mPlayBtnView;
	private ImageView mImgPlay;
	/** 音量控制器 **/
	private VolumeView mVolumeView;
	private TextView mTvDuration;
	/**
	 * The transcoded clip that is currently playable; resetRecord deletes it and
	 * jumpReleaseActivity publishes its path.
	 */
	private File mVoiceFile;
	/**
	 * 编辑音效类别 1为音效选择 0为编辑口型
	 */
	private int mCurrPositon = 0;
	/** 添加音效 **/
	private LinearLayout mVoicesLayout;
	/**
	 * mIsPause stops the timer task from counting, and mRecording blocks effect clicks while the
	 * microphone is live.
	 */
	private boolean mIsPause = false;
	private boolean mRecording = false;
	/** 音量控制栏 **/
	@InjectView(R.id.seekbar)
	protected VerticalSeekBar mSeekBar;
	/** 底部录音 **/
	@InjectView(R.id.iv_record)
	private ImageView mIvRecord;
	@InjectView(R.id.layout_root)
	private RelativeLayout mRootLayout;
	/** 是否暂停Activity **/
	private boolean mIsPauseActivity = false;
	/**
	 * Rebuilt on every showCustomMenu, so at most the latest popup is held for hidenCustomMenu.
	 */
	protected PopupWindow mCancelMenu;

	private FrameLayout mDecorateLayout;
	/**
	 * PET背景图
	 */
	protected Bitmap mPetBg;
	protected GridView mGridView;
	private DecorateGridAdapter mGridAdapter;
	@InjectView(R.id.layout_decoratetitle)
	private DecorateTitleView mDecorateTitle;
	@InjectView(R.id.decorate_view)
	protected MultiframeSurfaceView mDecorateView;

	/** 口型素材 **/
	protected MultiframeModule mMouthModule;
	/**
	 * Control and delete handle bitmaps decoded in initView and passed to every module that is
	 * created.
	 */
	protected Bitmap mControlBmp;
	protected Bitmap mDeleteBmp;
	/**
	 * Outputs of compositeImages: the full composite and a 100x100 thumbnail. PET_BACKGROUD is
	 * null after a failed composite.
	 */
	public static Bitmap PET_BACKGROUD;
	public static Bitmap PET_THUMB;
	private Animation rightinAnimation;
	private Animation leftinAnimation;
	private Animation rightoutAnimation;
	private Animation leftoutAnimation;

	/**
	 * Millisecond timestamp set on the first onResume; while empty it tells onResume the screen
	 * still needs building, and it also names the Transcoding session.
	 */
	private String mId;

	private DecorationNet mNet;

	/**
	 * Category tree from DecorationDataManager; each child is one grid tab, and onDestroy hands it
	 * back to the manager to save.
	 */
	private DecorationRoot mDecorationData;

	/**
	 * mGpuImageView shows the full-size background that compositeImages captures; mGpuFilter is a
	 * small preview that the grid adapter uses in filter mode.
	 */
	protected GPUImageView mGpuImageView;

	protected GPUImageView mGpuFilter;

	/**
	 * 口型
	 */
	public static final String TYPE_MOUTH = "mouth";
	/**
	 * 服饰
	 */
	public static final String TYPE_COSTUME = "costume";
	/**
	 * 头像框
	 */
	public static final String TYPE_RAHMEN = "rahmen";
	/**
	 * 对话
	 */
	public static final String TYPE_DIALOG = "dialog";
	/**
	 * 背景
	 */
	public static final String TAG_BACKGROUND = "background";

	/**
	 * 滤镜
	 */
	public static final String TYPE_FILTER = "filter";
	/**
	 * Decoration that supplies the mouth frames; initGifFrame reads its file name, URL, count and
	 * source flags.
	 */
	private DecorationBean mMouthBean;
	private DecorationDataManager mDecorationMaager;
	/**
	 * Id of the synthetic first entry that onShowGeneralView inserts into frame lists.
	 */
	public static final String ID_DELETE = "delete";

	/**
	 * Created with the no-argument constructor while the activity is being constructed, so its
	 * messages run on the main thread; background callbacks post here to touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, of any kind, first hides the loading indicator; the TRANSCODINGFINISH
			// message is what clears the indicator that onTanscoding shows.
			closeLoading();
			switch (msg.what) {
			case COUNTTIME:
				mVolumeView.setRecordTime(PublicMethod.changeTimeFormat(mTimeCount * 1000) + "”");
				// Reaching TOTALTIME (60 seconds) ends recording; stopRecord disables the record
				// button until the recording is reset.
				if (mTimeCount >= TOTALTIME) {
					stopRecord();
				}
				break;
			case ONVOLUMECHANGE:
				mVolumeView.volumeChange((Integer) msg.obj);
				break;
			case TRANSCODINGFINISH:

				File f = (File) msg.obj;
				if (f.exists()) {
					mVoiceFile = f;
					playRecorder(Uri.fromFile(mVoiceFile));
					// The duration is in milliseconds, so a 4500 ms clip sets mTimeCount to 4
					// whole seconds.
					mTimeCount = mPlayer.getDuration() / 1000;
					mVolumeView.setRecordTime(PublicMethod.changeTimeFormat(mTimeCount * 1000) + "”");
				} else {
					PublicMethod.showToast(BaseEditImgActivity.this, "录音失败！");
				}

				break;
			// arg1 comes from onDownloadFinishCallback as +1 or -1; the bean is read from the tag
			// of the row's download icon.
			case ONDOWNLOADFINISH:
				View view = (View) msg.obj;
				ImageView iv = (ImageView)view.findViewById(R.id.iv_download);
				DecorationBean bean = (DecorationBean) iv.getTag();
				if (msg.arg1 > 0) {
					setDonloadDecorateState(view, 1, bean);
				} else {
					setDonloadDecorateState(view, -1, bean);
					PublicMethod.showToast(BaseEditImgActivity.this, "下载表情包失败！" + bean.getName());
				}

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Transcoding runs off the main thread, so its result is handed back as a TRANSCODINGFINISH
	 * message.
	 */
	private MediaListener mMediaListener = new MediaListener() {

		@Override
		public void onTranscodingFinishCallback(File file) {
			// release clears mHandler: a file that is done after the editor is gone is dropped.
			if (mHandler == null) {
				return;
			}
			Message msg = mHandler.obtainMessage();
			msg.obj = file;
			msg.what = TRANSCODINGFINISH;
			msg.sendToTarget();

		}
	};

	/**
	 * Runs once a second while a timer exists. A paused recording does not cancel the timer; the
	 * task keeps firing but stops counting. When the count reaches TOTALTIME it cancels and clears
	 * mTimer, so the next startTimer builds a new one.
	 */
	private TimerTask mTask = new TimerTask() {
		public void run() {
			if (!mIsPause) {
				mTimeCount++;
				mHandler.sendEmptyMessage(COUNTTIME);
			}
			if (mTimeCount == TOTALTIME) {
				mTimer.cancel();
				mTimer = null;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PublicMethod.outMM("onCreate-start");
		super.onCreate(savedInstanceState);
		// Clears the publish data that a previous editor left in the static field, so
		// updatePublishVale starts from a new PetalkDTO.
		petalkDTO = null;
		instance = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDecorationMaager = DecorationDataManager.getInstance(this);
		setContentView(R.layout.edit_pet_img);
		PublicMethod.outMM("onCreate-end");
	}

	@Override
	public void onLowMemory() {
		PublicMethod.log_d("内存不够用了[onLowMemory]");
		MobclickAgent.onEvent(this, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	protected void onResume() {
		// mId is empty only before the first showView, so the screen is built once even though
		// onResume runs again after every pause.
		if (TextUtils.isEmpty(mId)) {
			showView();
		}
		mIsPauseActivity = false;
		super.onResume();

	}

	/**
	 * The order matters: mId must exist before initMedia creates Transcoding, initView must find
	 * the panels and bitmaps that initMedia, setListener and initMouthView use, and
	 * checkDecorateData comes last because it places the mouth module.
	 */
	private void showView() {
		PublicMethod.outMM("onStart-start");
		showLoading();
		mId = new Date().getTime() + "";
		mDecorateView.setOnListener(this);
		initView();
		loadPetImageView();
		setListener();
		initAnimation();
		checkDecorateData();
		PublicMethod.outMM("onStart-end");
	}

	/**
	 * When the manager has no usable data (state 0 or below) and none is held here, a callback is
	 * registered; a failed load asks the network, and a successful one fills the grid and mouth on
	 * first arrival. States -1 and -3 request the network at once. The data the manager already
	 * has is then shown directly if present.
	 */
	private void checkDecorateData() {
		if (mDecorationMaager.getState() <= 0 && mDecorationData == null) {
			// 如果本地表情数据有问题则再次请求数据
			mDecorationMaager.setListener(new DecorationDataManager.DecorationTaskListener() {

				@Override
				public void onDecorationCallback(boolean isSuccess) {
					if (!isSuccess) {
						/** 获取数据 **/
						getDecorateData();
					} else {
						if(mDecorationData == null){
							mDecorationData = mDecorationMaager.getData();
							if(mDecorationData != null){
								initDecorateData(mDecorationData);
								initMouthView();
								closeLoading();
							}else{
								showToast("获取饰品信息失败！");
								MobclickAgent.onEvent(BaseEditImgActivity.this, "getDecorateDataError");
							}
						}else{
							mDecorationData = mDecorationMaager.getData();
						}
						
					}
				}

			});
			if (mDecorationMaager.getState() == -1 || mDecorationMaager.getState() == -3) {
				/** 获取数据 **/
				getDecorateData();
			}
		}
		//如果已经获取到数据则显示数据直接显示出来
		mDecorationData = mDecorationMaager.getData();
		// The loading indicator stays up when no data exists yet; the registered callback or a
		// handler message closes it later.
		if(mDecorationData != null){
			initDecorateData(mDecorationData);
			initMouthView();
			closeLoading();
		}else{
			MobclickAgent.onEvent(BaseEditImgActivity.this, "getDecorateDataError");
		}
	}

	/**
	 * Makes the decorate area a square as wide as the display, for example 1080 by 1080, and
	 * scales the static petBg to that size.
	 */
	private void loadPetImageView() {
		mDecorateLayout = (FrameLayout) findViewById(R.id.decorate_frame);
		int width = PublicMethod.getDisplayWidth(this);
		setViewLayoutParams(mDecorateLayout, width);
		setViewLayoutParams(mDecorateView, width);
		mGpuImageView = new GPUImageView(this);
		mGpuFilter = new GPUImageView(this);
		setViewLayoutParams(mGpuImageView, width);
		int ivSize = getResources().getDimensionPixelSize(R.dimen.decorate_item_size);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ivSize, ivSize);
		mGpuFilter.setLayoutParams(params);
		// Below API 19 the two GPU views go behind all existing children. Otherwise each is
		// inserted just before the last child, which leaves the order image view, filter view,
		// last child.
		if (Build.VERSION.SDK_INT < 19) {
			mDecorateLayout.addView(mGpuFilter, 0);
			mDecorateLayout.addView(mGpuImageView, 1);
		} else {
			mDecorateLayout.addView(mGpuImageView, mDecorateLayout.getChildCount() - 1);
			mDecorateLayout.addView(mGpuFilter, mDecorateLayout.getChildCount() - 1);
		}
		mDecorateView.setViewHeight(width);
		mDecorateView.setViewWidth(width);
		mPetBg = FileUtile.createScaledBitmap(petBg, width, width);
		initPetBg();
	}

	/**
	 * Both GPU views get the same square bitmap. Media setup is chained here, so an override that
	 * skips this method also skips the recorder and player.
	 */
	protected void initPetBg() {
		mGpuImageView.setImage(mPetBg);
		mGpuFilter.setImage(mPetBg);
		initMedia();
	}

	/** 初始化view **/
	@Override
	protected void initView() {
		// Only looks up views and decodes the handle bitmaps; no listeners are bound until
		// setListener.
		mControlBmp = BitmapFactory.decodeResource(getResources(), R.drawable.rangd);
		mDeleteBmp = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
		mGridView = (GridView) findViewById(R.id.grid_img);
		mGridAdapter = new DecorateGridAdapter(this);
		mGridView.setAdapter(mGridAdapter);
		mVoiceRoot = (RelativeLayout) findViewById(R.id.voice_layout);
		mVoicesLayout = (LinearLayout) findViewById(R.id.layout_voices);
		mVolumeView = (VolumeView) findViewById(R.id.img_volume);
		mImgPlay = (ImageView) findViewById(R.id.img_play);
		mPlayBtnView = findViewById(R.id.layout_imglayout);
		mTvDuration = (TextView) findViewById(R.id.tv_duration);
		mBar = (ProgressBar) findViewById(R.id.playprogressbar);
		frameLayout = (FrameLayout) findViewById(R.id.framelayout);
		layoutMouth = (RelativeLayout) findViewById(R.id.layout_mouth);
		layoutVoice = (RelativeLayout) findViewById(R.id.layout_voice);
		imgRecord = (ImageView) findViewById(R.id.img_record);
		imgFinish = (ImageView) findViewById(R.id.img_finish);
		imgCancle = (ImageView) findViewById(R.id.img_cancle);
	}

	/**
	 * 添加模块
	 * 
	 * @param module
	 */
	protected void addSurfaceModule(BasicSurfaceViewModule module) {
		// A module is ignored once release has cleared mDecorateView. For EditSurfaceViewModule
		// the matrix already positioned by the caller becomes its initial matrix.
		if (mDecorateView != null) {
			stopGif();
			if (module instanceof EditSurfaceViewModule) {
				((EditSurfaceViewModule) module).setInitMatrix(module.getMatrix());
			}
			mDecorateView.addModule(module);
		}
	}

	private void initMedia() {

		// A missing SD card only shows a toast; the player, recorder and transcoder are still
		// created.
		if (!FileUtile.checkSDCard()) {
			PublicMethod.showToast(this, "SD卡不可用!");
		}
		mPlayer = new ExAudioMediaPlayer(this);
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mPlayBtnView.setVisibility(View.VISIBLE);
				mTvDuration.setText(mVolumeView.getRecordTime());
				mVolumeView.setVisibility(View.GONE);
				// When playback ends the bar is pinned to full length and the mouth animation
				// stops.
				if (mPlayer.getDuration() > 0) {
					mBar.setProgress(mPlayer.getDuration());
				}
				stopGif();
			}
		});
		mPlayer.setOnProgressListener(new ExAudioMediaPlayer.OnPlayerProgressListener() {

			@Override
			public void onProgressListener(int progress) {
				mBar.setProgress(progress);
			}
		});
		mRecorder = new ExAudioRecorder();
		// Volume levels are forwarded through mHandler as ONVOLUMECHANGE messages instead of
		// touching mVolumeView directly.
		mRecorder.setOnVolumeChangeListener(new RecordingThread.OnVolumeChangeListener() {
			@Override
			public void onVolumeChange(int volume) {
				Message msg = mHandler.obtainMessage();
				msg.obj = volume;
				msg.what = ONVOLUMECHANGE;
				msg.sendToTarget();
			}
		});
		// Transcoded files are written under Constants.SOUND_FILEPATH for the session named by
		// mId, and the finished file reaches mMediaListener.
		mTranscoding = new Transcoding(mId, Constants.SOUND_FILEPATH, this, mMediaListener);
		dynamicCreateVoices();
	}

	/**
	 * One tab title per category. The grid starts on the first category's decorations, so at least
	 * one category is required.
	 */
	protected void initDecorateData(DecorationRoot data) {
		List<DecorationTitleBean> children = data.getChildren();
		String[] titles = new String[children.size()];
		for (int i = 0; i < children.size(); i++) {
			titles[i] = children.get(i).getName();
		}
		mDecorateTitle.setTitle(titles);
		mGridAdapter.updateDecorationData(children.get(0).getDecorations());
		// The grid holds either DecorationBean items or ImageFilter items, depending on the
		// selected tab, so each click is routed by type.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object data = mGridAdapter.getItem(position);
				if (data instanceof DecorationBean) {
					onClickDecorates((DecorationBean) data, view);
				} else {
					onAddImageFilter((ImageFilter) data);
				}
			}
		});
	}

	/**
	 * The mouth module is created only once. Later calls only reselect the first decoration of the
	 * first category as the mouth.
	 */
	private void initMouthView() {
		if (mMouthModule == null) {
			Bitmap bmp = FileUtile.getImageFromAssetsFile(BaseEditImgActivity.this, Constants.THUMBNAIL + "10060_1.png");
			mMouthModule = new MultiframeModule(bmp, mControlBmp);
			Matrix m = mMouthModule.getMatrix();
			int width = PublicMethod.getDisplayWidth(BaseEditImgActivity.this);// 动态计算画面中央
			mMouthModule.setMaxHeight(width);
			mMouthModule.setMaxWidth(width);
			// With width 1080 the half width is 540 and integer division places the bitmap at
			// (270, 270).
			float x = (width / 2 + 0) / 2;
			float y = (width / 2 + 0) / 2;
			// Each scale is the bitmap side over half the width, so a 300 by 200 bitmap gets about
			// 0.56 and 0.37. If either is above 1, both become half width over side; an 810 by 540
			// bitmap then gets 0.67 and 1.0 and fits a 540 square.
			float s = (bmp.getWidth() * 100.0f / (width / 2) / 100.0f);
			float s2 = (bmp.getHeight() * 100.0f / (width / 2) / 100.0f);
			if (s > 1 || s2 > 1) {
				s = (width / 2 * 100.0f / bmp.getWidth()) / 100.0f;
				s2 = (width / 2 * 100.0f / bmp.getHeight()) / 100.0f;
			}
			m.postScale(s, s2);
			m.postTranslate(x, y);
			addSurfaceModule(mMouthModule);
			// Resize limits shared statically by every EditSurfaceViewModule: display width minus
			// 100 px, and 50 dp in pixels.
			EditSurfaceViewModule.MAX_BMP = width - 100;
			EditSurfaceViewModule.MIN_BMP = PublicMethod.getDiptopx(BaseEditImgActivity.this, 50f);

		}
		DecorationBean bean = mDecorationData.getChildren().get(0).getDecorations().get(0);
		verifyFile(bean);
		mMouthModule.setTag(bean);
		onChangeMouth(bean);
	}

	/**
	 * Local decorations are applied at once. One still downloading only has its progress icon
	 * refreshed, and any other starts a download. If applying fails because the bitmap cannot be
	 * decoded, the file is downloaded again. Exceptions are printed and dropped.
	 */
	protected void onClickDecorates(DecorationBean bean, View view) {
		if (bean == null || view == null) {
			return;
		}
		try {
			boolean isDown = true;
			verifyFile(bean);
			if (bean.isAssetsed() || bean.isDownloaded()) {
				isDown = onAddDecorate(bean);
				ImageView iv = (ImageView) view.findViewById(R.id.iv_download);
				if (iv.getVisibility() == View.VISIBLE) {
					iv.setVisibility(View.GONE);
				}
				
			} else {
				if (bean.isDownloading()) {
					setDonloadDecorateState(view, 0, bean);
					return;
				}
				donloadDecorate(view, bean);
			}
			
			//下载失败的时候需要重新下载
			if(!isDown){
				donloadDecorate(view, bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Empty hook for filter items; subclasses supply the behaviour.
	 */
	protected void onAddImageFilter(ImageFilter bean) {
		
	}

	protected boolean onAddDecorate(DecorationBean bean) {
		boolean isDowned = true;
		// Mouth items always report success, costume items report whether their bitmap decoded,
		// and any other type reports success without doing anything here.
		if (TYPE_MOUTH.equals(bean.getType())) {
			onChangeMouth(bean);
		} else if (TYPE_COSTUME.equals(bean.getType())) {
			isDowned = onAddCostume(bean);
		}
		return isDowned;
	}

	/**
	 * Resolves where a decoration's file lives, checking the asset folder first and then the SD
	 * card folder for its type. Beans that already carry a flag are not checked again.
	 */
	private void verifyFile(DecorationBean bean) {
		if (bean.isAssetsed() || bean.isDownloaded() || bean.isDownloading()) {
			return;
		}
		String fileName = FileUtile.getFileNameByUrl(bean.getUrl());
		bean.setAssetsed(FileUtile.assetsHasFile(BaseEditImgActivity.this, Constants.DECORATE + bean.getFileType(), fileName));
		if (!bean.isAssetsed()) {
			String path = FileUtile.getPath(BaseEditImgActivity.this, Constants.SDCARD_DECORATE + bean.getFileType());
			bean.setDownloaded(FileUtile.sdCardHasFile(path, fileName));
		}
		// A file found locally is recorded in the manager if it is not already marked there.
		if (bean.isAssetsed() || bean.isDownloaded()) {
			if (!mDecorationMaager.checkFileDownload(bean)) {
				mDecorationMaager.setFileDonloadState(bean);
			}
		}
	}

	/**
	 * The icon switches to downloading as soon as the task starts; downloadZip's callback later
	 * sets it to done or failed.
	 */
	private void donloadDecorate(View view, DecorationBean bean) {
		String path = FileUtile.getPath(BaseEditImgActivity.this, Constants.SDCARD_DECORATE + bean.getFileType());
		downloadZip(bean.getUrl(), path, view);
		setDonloadDecorateState(view, 0, bean);
	}

	/**
	 * 更改装饰品下载状态
	 * 
	 * @param view
	 * @param state
	 *            -1 下载失败，0,正在下载，1，完成下载
	 * @param bean
	 *            下载file对象
	 */
	private void setDonloadDecorateState(View view, int state, DecorationBean bean) {
		// The downloading and downloaded flags are both rewritten from the state: 0 sets only
		// downloading, 1 sets only downloaded, and -1 clears both, so a failed item is fetched
		// again on its next click.
		ImageView iv = (ImageView) view.findViewById(R.id.iv_download);
		if (iv == null) {
			return;
		}
		if (bean != null) {
			bean.setDownloading(state == 0);
			bean.setDownloaded(state == 1);
			if (bean.isDownloaded()) {
				mDecorationMaager.setFileDonloadState(bean);
			}
		}

		// A failed item shows the download icon again, with a rectangular variant for frame
		// decorations.
		switch (state) {
		case -1:
			iv.setVisibility(View.VISIBLE);
			if (TYPE_RAHMEN.equals(bean.getType())) {
				iv.setImageResource(R.drawable.rect_download_icon);
			} else {
				iv.setImageResource(R.drawable.download_icon);
			}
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

	/**
	 * An undecodable bitmap clears the downloaded flag and returns false, which makes
	 * onClickDecorates start a new download.
	 */
	private boolean onAddCostume(DecorationBean bean) {
		boolean res = false;
		Bitmap bmp = getDecorationBmp(bean);
		if (bmp == null) {
			bean.setDownloaded(false);
		} else {
			BasicSurfaceViewModule module = new EditSurfaceViewModule(bmp, mControlBmp, mDeleteBmp);
			module.setTag(bean);
			onAddGeneralDecoration(bmp, module);
			res = true;
		}
		return res;
	}

	/**
	 * Applies the same half-width scale rule as initMouthView, then has
	 * PublicMethod.setRandomPosition place the module within the width by width square using
	 * half-width bounds, instead of at a fixed point.
	 */
	protected void onAddGeneralDecoration(Bitmap bmp, BasicSurfaceViewModule module) {
		if (module == null) {
			return;
		}
		Matrix m = module.getMatrix();
		int width = PublicMethod.getDisplayWidth(BaseEditImgActivity.this);// 动态计算画面中央
		module.setMaxHeight(width);
		module.setMaxWidth(width);
		float s = (bmp.getWidth() * 100.0f / (width / 2) / 100.0f);
		float s2 = (bmp.getHeight() * 100.0f / (width / 2) / 100.0f);
		if (s > 1 || s2 > 1) {
			s = (width / 2 * 100.0f / bmp.getWidth()) / 100.0f;
			s2 = (width / 2 * 100.0f / bmp.getHeight()) / 100.0f;
		}
		m.postScale(s, s2);
		PublicMethod.setRandomPosition(width, width, width / 2, width / 2, m);
		addSurfaceModule(module);
	}

	/**
	 * 获取装饰品的图片
	 * 
	 * @param bean
	 * @return
	 */
	protected Bitmap getDecorationBmp(DecorationBean bean) {
		// Reads from assets or from the SD decorate folder for the file type, whichever verifyFile
		// found. The result is null when the asset cannot be opened or the bytes do not decode.
		Bitmap bitmap = null;
		String fileName = FileUtile.getFileNameByUrl(bean.getUrl());
		if (bean.isAssetsed()) {
			try {

				InputStream is = getAssets().open(Constants.DECORATE + bean.getFileType() + File.separator + fileName);
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			String path = FileUtile.getPath(this, Constants.SDCARD_DECORATE + bean.getFileType() + File.separator + fileName);
			bitmap = BitmapFactory.decodeFile(path);
		}
		return bitmap;
	}

	/** 绑定监听移动listener **/
	protected void setListener() {
		mImgPlay.setOnClickListener(this);
		imgFinish.setOnClickListener(this);
		imgCancle.setOnClickListener(this);
		mIvRecord.setOnClickListener(this);

		// Recording is press-and-hold: press starts or continues it, and release or cancel pauses
		// it and starts transcoding.
		imgRecord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					imgRecord.setImageResource(R.drawable.record_click);
					startRecord();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					imgRecord.setImageResource(R.drawable.record_normal);
					pauseRecord();
					break;

				default:
					break;
				}
				// Returning true consumes ACTION_DOWN, which is needed for ACTION_UP and
				// ACTION_CANCEL to be delivered to this listener.
				return true;
			}
		});
		mDecorateTitle.setOnDecorateListener(new DecorateTitleView.DecorateTitleListener() {

			@Override
			public void onClickTitleListener(View view, int index) {
				onChangeDecorateTitle(index);
			}
		});
	}

	/**
	 * Indexes past the last category mean the extra filter tab. With three categories, index 3
	 * opens the filter view and indexes 0 to 2 open category lists.
	 */
	protected void onChangeDecorateTitle(int index) {
		List<DecorationTitleBean> titles = mDecorationData.getChildren();
		DecorationTitleBean data = null;
		try {
			if (index < titles.size()) {
				data = titles.get(index);
			}
		} catch (Exception e) {
		}
		if (data == null) {
			onShowFilterView();
		} else {
			// The volume seek bar is hidden for every category tab; only the filter tab leaves its
			// visibility unchanged.
			mSeekBar.setVisibility(View.GONE);
			List<DecorationBean> list = data.getDecorations();
			if (TYPE_DIALOG.equals(data.getType())) {
				onShowTextDialogView(list);
			} else {
				onShowGeneralView(data);
			}
		}
	}

	protected void onShowFilterView() {
		// The small filter preview view is hidden, and the adapter gets the background and that
		// view to render filter thumbnails.
		mGpuFilter.setVisibility(View.GONE);
		mGridAdapter.setImageFilter(mPetBg, mGpuFilter);
		mGridAdapter.updateImageFilterData(ImageFilter.getImageFilters());
	}

	protected void onShowTextDialogView(List<DecorationBean> list) {
		
	}

	/**
	 * For frame categories a delete entry is put at position 0, marked as local so clicking it
	 * never downloads. The id check on the first entry keeps repeated tab switches from adding a
	 * second one.
	 */
	protected void onShowGeneralView(DecorationTitleBean data) {
		List<DecorationBean> list = data.getDecorations();
		if (TYPE_RAHMEN.equals(data.getType()) && list.size() > 0 && !ID_DELETE.equals(list.get(0).getId())) {
			DecorationBean b = new DecorationBean();
			b.setType(TYPE_RAHMEN);
			b.setId(ID_DELETE);
			b.setAssetsed(true);
			b.setDownloaded(true);
			list.add(0, b);
		}
		mGridAdapter.updateDecorationData(list);
	}


	/**
	 * Builds one tappable row per voice effect. The effect rides in the row's tag, and taps are
	 * ignored while recording.
	 */
	private void dynamicCreateVoices() {
		List<VoiceEffect> list = VoiceEffect.getAudioDatas();
		for (int i = 0; i < list.size(); i++) {
			VoiceEffect data = list.get(i);
			View itemView = getLayoutInflater().inflate(R.layout.edit_list_item, null);
			ImageView ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
			TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
			tvTitle.setVisibility(View.VISIBLE);
			ivImg.setImageResource(data.imgSource);
			tvTitle.setText(data.title);
			itemView.setTag(data);
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!mRecording) {
						VoiceEffect data = (VoiceEffect) v.getTag();
						if (data != null) {
							onTanscoding(data);
						}
					}
				}
			});
			mVoicesLayout.addView(itemView);
		}
	}

	private void onTanscoding(VoiceEffect data) {
		// Transcoding starts only after at least one counted second and more than 10 recorded
		// source entries; otherwise nothing happens and no loading is shown. A null effect means
		// the first effect in VoiceEffect's list.
		if (mTimeCount > 0 && mRecorder.getSourceData().size() > 10) {
			showLoading();
			mPlayer.stopPlay();
			if (data == null) {
				mEffect = VoiceEffect.getAudioDatas().get(0);
			} else {
				mEffect = data;
			}
			mTranscoding.transcoding(mEffect.id, mRecorder.getSourceData(), mEffect.pitch, mEffect.rate, mEffect.tempo);
		}
	}

	/**
	 * Playback only changes the UI when playFile succeeds. The progress bar is measured in
	 * milliseconds and the mouth animation runs along with the audio.
	 */
	private void playRecorder(Uri uri) {
		if (mPlayer.playFile(uri)) {
			mPlayBtnView.setVisibility(View.GONE);
			mVolumeView.setVisibility(View.GONE);
			mBar.setVisibility(View.VISIBLE);
			mBar.setMax(mPlayer.getDuration());
			mBar.setProgress(0);
			mTimeCount = mPlayer.getDuration() / 1000;
			playGif();
		}
	}

	/**
	 * When the mouth module has no frames yet they are built first; if they are being unzipped,
	 * the animation starts on an empty frame list.
	 */
	private void playGif() {
		if (mMouthModule != null) {
			if (mMouthModule.getFrameCount() > 0) {
				mDecorateView.playGif();
			} else {
				initGifFrame();
				mDecorateView.playGif();
			}
		}
	}

	protected void stopGif() {
		if (mDecorateView != null) {
			mDecorateView.stopGif();
		}
	}

	//当前正在使用的口型
	private void onChangeMouth(DecorationBean bean){
		// Switching the mouth stops the running animation, rebuilds frames from the new bean and
		// gives the mouth module focus.
		mMouthBean = bean;
		mMouthModule.setTag(bean);
		stopGif();
		initGifFrame();
		mDecorateView.setModuleFocus(mMouthModule);
	}
	
	private void initGifFrame() {
		if (mMouthBean == null) {
			return;
		}
		// An already unpacked folder is reused only when its file count equals the bean's frame
		// count; any other count repacks from the zip.
		String path = FileUtile.getUnzipFilePath(this, mMouthBean.getFileName());
		String fileName = FileUtile.getFileNameByUrl(mMouthBean.getUrl());
		File dirs = new File(path);
		if (dirs.exists() && dirs.list().length == mMouthBean.getFileCount()) {
			addFrame(dirs);
		} else {
			// The zip comes from assets when the bean is an asset, or from the SD zip folder when
			// it is downloaded and present. Otherwise no frames are loaded.
			InputStream is = null;
			File file = new File(path);
			try {
				if (mMouthBean.isAssetsed()) {
					is = getResources().getAssets().open(Constants.ZIP + fileName);
				} else if (mMouthBean.isDownloaded()) {
					String decorateZip = FileUtile.getPath(BaseEditImgActivity.this, Constants.SDCARD_DECORATE_ZIP);
					File f = new File(decorateZip, fileName);
					if (f.exists()) {
						is = new FileInputStream(f);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (is != null) {
				unzip(is, file);
			}

		}
	}

	@SuppressLint("NewApi")
	private void addFrame(File file) {
		// Old frames are dropped first. The first bitmap that decodes also becomes the still image
		// shown when not animating.
		mMouthModule.clearFrame();
		File[] files = file.listFiles();
		boolean visible = false;
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			if (bitmap != null && !bitmap.isRecycled()) {
				if (!visible) {
					mMouthModule.changeView(bitmap);
					mDecorateView.refreshView();
					visible = !visible;
				}
				mMouthModule.addFrame(bitmap);
			}

		}
	}

	/**
	 * Unzipping is asynchronous; frames are added in the completion callback, and the listener is
	 * removed only after a successful unzip.
	 */
	private void unzip(InputStream is, File file) {
		final UnZipTask thread = new UnZipTask(is, file);
		thread.setUnzipListener(new UnZipTask.UnzipListener() {

			@Override
			public void onUnzipFinishListener(File file, boolean isSuccess) {
				if (isSuccess) {
					addFrame(file);
					thread.removeUnzipListener();
				} else {
					showToast("解压资源包失败");
				}
			}
		});
		thread.execute();// 启动线程
	}

	/**
	 * The grid row travels with the task and comes back as what, so the callback finds the bean on
	 * the row's download icon tag.
	 */
	private void downloadZip(String url, String targetPath, View view) {
		DownloadTask task = new DownloadTask(view, targetPath);
		task.setCallback(new DownloadTask.DownloadTaskCallback() {
			@Override
			public void onDownloadFinishCallback(DownloadTask task, boolean isSuccess, String url, File file, Object what) {
				View view = (View) what;
				ImageView iv = (ImageView)view.findViewById(R.id.iv_download);
				DecorationBean bean = (DecorationBean) iv.getTag();
				if (isSuccess) {
					setDonloadDecorateState(view, 1, bean);
				} else {
					setDonloadDecorateState(view, -1, bean);
					PublicMethod.showToast(BaseEditImgActivity.this, "下载表情包失败！" + bean.getName());
				}
			}
			@Override
			public void onCancelCallback(DownloadTask task, String url, Object what) {
				
			}
		});
		task.execute(url);
	}

	/**
	 * Both duration texts come from the player's length in milliseconds, and the mouth animation
	 * stops with the audio.
	 */
	private void pausePlay() {
		mVolumeView.setVisibility(View.GONE);
		mPlayBtnView.setVisibility(View.VISIBLE);
		mTvDuration.setText(PublicMethod.changeTimeFormat(mPlayer.getDuration()) + "“");
		mVolumeView.setRecordTime(PublicMethod.changeTimeFormat(mPlayer.getDuration()) + "“");
		mPlayer.pausePlay();
		stopGif();
	}

	private void resumePlay() {
		// Clips of 3000 ms or less are not resumed; a 2500 ms clip ignores the play button.
		if (mPlayer.getDuration() > 3 * 1000) {
			mBar.setVisibility(View.VISIBLE);
			mVolumeView.setVisibility(View.GONE);
			mPlayBtnView.setVisibility(View.GONE);
			mPlayer.resumePlay();
			playGif();
		}
	}

	/**
	 * Finish and cancel are disabled while the microphone is live. Earlier transcoded files are
	 * cleared and playback is stopped before recording starts.
	 */
	private void startRecord() {
		mRecording = true;
		mIsPause = false;
		// Starts a timer only if none exists; after a pause the existing timer resumes counting
		// because mIsPause is now false.
		startTimer();
		mVolumeView.setVisibility(View.VISIBLE);
		mPlayBtnView.setVisibility(View.GONE);
		mBar.setVisibility(View.GONE);
		mTranscoding.clearFiles();

		mPlayer.stopPlay();
		mRecorder.startRecord();

		stopGif();
		imgFinish.setEnabled(false);
		imgCancle.setEnabled(false);
	}

	/**
	 * Returns to a clean state: counter 0, transcoded file deleted, recorder emptied. It also
	 * re-enables the record button that stopRecord disabled at the time limit.
	 */
	private void resetRecord() {
		pausePlay();
		mTimeCount = 0;
		mVolumeView.setRecordTime(PublicMethod.changeTimeFormat(mTimeCount * 1000) + "”");
		if (mVoiceFile != null && mVoiceFile.exists()) {
			mVoiceFile.delete();
		}
		mRecorder.clear();
		mPlayer.stopPlay();
		imgRecord.setImageResource(R.drawable.record_normal);
		imgRecord.setEnabled(true);
	}

	/**
	 * Each release of the record button transcodes everything recorded so far with the first
	 * effect as the default.
	 */
	private void pauseRecord() {
		mRecording = false;
		mVolumeView.setVisibility(View.GONE);
		mPlayBtnView.setVisibility(View.GONE);
		imgFinish.setEnabled(true);
		imgCancle.setEnabled(true);
		mIsPause = true;
		mRecorder.stopRecord();

		onTanscoding(null);
	}

	private void stopRecord() {
		// Called at the time limit. Finish and cancel are re-enabled, and recording can start again
		// only after resetRecord.
		imgRecord.setImageResource(R.drawable.luyin_jinyong);
		imgFinish.setEnabled(true);
		imgCancle.setEnabled(true);
		mRecording = false;
		mIsPause = true;
		imgRecord.setEnabled(false);
		mRecorder.stopRecord();
		onTanscoding(null);
	}

	/**
	 * Only the two slide-in animations have a listener, so onAnimationEnd sees only those two.
	 */
	private void initAnimation() {
		leftoutAnimation = AnimationUtils.loadAnimation(this, R.anim.left_out);
		rightinAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		leftinAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		rightoutAnimation = AnimationUtils.loadAnimation(this, R.anim.right_out);
		rightinAnimation.setAnimationListener(this);
		leftinAnimation.setAnimationListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_play:
			// 播放录音
			resumePlay();
			break;
		// The voice panel opens only once the mouth module exists.
		case R.id.iv_record:
			if (mMouthModule != null) {
				showVoiceLayout();
			}
			break;
		case R.id.tv_editmouth:
			// 编辑口型操作
			hidenCustomMenu();
			showMouthLayout();
			break;
		case R.id.tv_resetrecord:
			resetRecord();
			hidenCustomMenu();
			break;
		case R.id.tv_logout:
			hidenCustomMenu();
			finish();
			break;
		case R.id.btn_cancel:
			hidenCustomMenu();
			break;
		case R.id.img_cancle:
			showCustomMenu();
			break;
		case R.id.img_finish:
			jumpReleaseActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * mCurrPositon 0 marks the mouth panel, which makes the back key leave for the camera.
	 */
	protected void showMouthLayout() {
		mCurrPositon = 0;
		pausePlay();
		layoutMouth.setVisibility(View.VISIBLE);
		layoutVoice.startAnimation(rightoutAnimation);
		layoutMouth.startAnimation(leftinAnimation);
		mVoiceRoot.setVisibility(View.GONE);
		mDecorateView.setFocusable(true);
	}

	/**
	 * mCurrPositon 1 marks the voice panel, where the back key opens the cancel menu. The decorate
	 * view stops taking focus while this panel is up.
	 */
	protected void showVoiceLayout() {
		mCurrPositon = 1;
		pausePlay();
		mSeekBar.setVisibility(View.GONE);
		layoutVoice.setVisibility(View.VISIBLE);
		layoutMouth.startAnimation(leftoutAnimation);
		layoutVoice.startAnimation(rightinAnimation);
		mVoiceRoot.setVisibility(View.VISIBLE);
		mDecorateView.setFocusable(false);
	}

	/**
	 * release does not touch mDecorationData, so the category tree is still there to save
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		release();
		mDecorationMaager.saveData(mDecorationData);
		instance = null;
		super.onDestroy();

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// At the end of the voice slide-in the mouth panel is hidden; at the end of the mouth
		// slide-in the voice panel is hidden. The shown panel is brought to the front.
		if (animation == rightinAnimation) {
			layoutMouth.setVisibility(View.GONE);
			frameLayout.bringChildToFront(layoutVoice);
		} else {
			layoutVoice.setVisibility(View.GONE);
			frameLayout.bringChildToFront(layoutMouth);
		}
	}

	/**
	 * One DecorationNet is built and kept, so retries reuse the same callback. On success the JSON
	 * is only handed to the manager.
	 */
	private void getDecorateData() {
		if (mNet == null) {
			showToast("正在努力加载中");
			mNet = new DecorationNet();
			mNet.setCallback(new NetCallbackInterface() {

				@Override
				public void onSuccessCallback(ResponseBean dto, int requestCode) {
					mDecorationMaager.setDecorationJson(dto.getValue());
				}

				@Override
				public void onErrorCallback(ElteVoError error, int requestCode) {
					// 网络未连接
					if (error.getCode() == ElteVoError.CODE_NETWORK_DISABLED) {
						showToast(R.string.network_disabled);
					} else {
						showToast("获取失败,重试中！");
						// After a non-network error, the request is retried at once while the
						// editor is in front; while it is paused only the toast is shown.
						if(!mIsPauseActivity){
							getDecorateData();
						}
					}
				}
			});
		}

		mNet.getDecorationData(UserManager.getSingleton().getActivePetId());
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * The first tick runs with no delay, so pressing record immediately counts 1 second.
	 */
	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			// A TimerTask is scheduled once only, so each new timer gets its own task running mTask.
			mTimer.schedule(new TimerTask() {
				public void run() {
					mTask.run();
				}
			}, 0, 1000);
		}

	}

	/**
	 * Composites first so PET_BACKGROUD is current. Publishing then needs an existing transcoded
	 * file of at least 3 seconds and a successful updatePublishVale.
	 */
	public void jumpReleaseActivity() {

		pausePlay();
		compositeImages();
		if (PET_BACKGROUD == null) {
			PublicMethod.showToast(this, "合成图片失败！");
		} else if (mVoiceFile != null && mVoiceFile.exists()) {
			// mTimeCount is in whole seconds here, so a recording must last at least 3 seconds.
			if (mTimeCount < 3) {
				PublicMethod.showToast(this, "录音不少于3秒");
			} else {
				boolean res = updatePublishVale();
				if (res) {
					Intent intent = new Intent(getApplicationContext(), ReleaseActivity.class);
					intent.putExtra("path", mVoiceFile.getAbsolutePath());
					// Request code 100 is matched in onActivityResult, which closes this editor
					// when the release screen returns RESULT_OK.
					startActivityForResult(intent, 100);
				}
			}
		} else {

			PublicMethod.showToast(this, "请先录音再发布");
		}
	}

	private void jumpCameraActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CameraActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		if(mDecorateView != null){
			mDecorateView.refreshView();
		}
		super.onRestart();
		
	}
	
	/**
	 * The back key is always consumed here and never reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mCurrPositon == 1) {
				showCustomMenu();
			} else {
				jumpCameraActivity();
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * 更新发表实体
	 * 
	 * @return
	 */
	@SuppressLint("NewApi")
	public boolean updatePublishVale() {
		// Fills the static petalkDTO from the mouth module: audio length in whole seconds, active
		// pet id, and one position entry that is reused if present. Any exception, including a
		// missing decorations list, leaves the result false.
		boolean res = false;
		if (mMouthModule != null) {
			if (petalkDTO == null) {
				petalkDTO = new PetalkDTO();
			}

			try {
				petalkDTO.audioSecond = mPlayer.getDuration() / 1000;
				petalkDTO.petId = UserManager.getSingleton().getActivePetInfo().getId();

				PetalkDTO.DecorationPosition location = null;
				if (petalkDTO.decorations != null && petalkDTO.decorations.size() > 0) {
					location = petalkDTO.decorations.get(0);
				}
				if(location == null){
					location = petalkDTO.new DecorationPosition();
					petalkDTO.decorations.add( location);
				}
				location.decorationId = ((DecorationBean)mMouthModule.getTag()).getId();
				location.width = mMouthModule.getWidthScale();
				location.height = mMouthModule.getHeightScale();
				location.centerX = mMouthModule.getCenterX();
				location.centerY = mMouthModule.getCenterY();
				location.rotationX = 0;
				location.rotationY = 0;
				location.rotationZ = mMouthModule.getRotationZ();
			
				res = true;
			} catch (Exception e) {
				PublicMethod.log_d("未知异常，请联系客服");
			}
		}
		return res;
	}

	/**
	 * The GPU view's capture is the background with its filter; the surface view composites the
	 * modules over it twice, once in full and once for a 100x100 thumbnail.
	 */
	@SuppressLint("NewApi")
	public void compositeImages() {
		try {
			Bitmap bitmap = mGpuImageView.capture();
			PET_BACKGROUD = mDecorateView.compositeBitmap(false, bitmap);
			PET_THUMB = FileUtile.createScaledBitmap(mDecorateView.compositeBitmap(true, bitmap), 100, 100);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed composite leaves PET_BACKGROUD null, which jumpReleaseActivity reports as a
			// failure.
			PET_BACKGROUD = null;
		}
	}

	/**
	 * Download results from DownloadService are passed to the main thread as ONDOWNLOADFINISH,
	 * with arg1 set to +1 for success or -1 for failure.
	 */
	@Override
	public void onDownloadFinishCallback(boolean isSuccess, String path, File file, View view) {
		Message msg = mHandler.obtainMessage();
		msg.what = ONDOWNLOADFINISH;
		msg.obj = view;
		msg.arg1 = isSuccess ? 1 : -1;
		msg.sendToTarget();
	}

	/**
	 * Despite the parameter name, the view is full width and the given value sets only its height.
	 */
	public void setViewLayoutParams(View view, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Touching a module stops the mouth animation. Lifting on empty background, or while the view
	 * is not editable, counts as a background tap.
	 */
	@Override
	public void onTouchModule(BasicSurfaceViewModule module, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (module != null) {
				stopGif();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (module == null||!mDecorateView.isEditable()) {
				onClickPetBackGround();
			} 
			break;
		}
	}

	/**
	 * 暂停语音或播放动画
	 */
	public void onClickPetBackGround() {
		// With the voice panel up and a clip longer than 3000 ms a tap pauses playback; otherwise
		// an editable view replays the mouth animation.
		if (mVoiceRoot.getVisibility() == View.VISIBLE && mPlayer.getDuration() > 3 * 1000) {
			pausePlay();
		} else if (mDecorateView.isEditable()) {
			playGif();
		} 
	}

	private void hidenCustomMenu() {
		if (mCancelMenu != null) {
			mCancelMenu.dismiss();
		}
	}

	/**
	 * The previous popup is dismissed before a new one is built; its four entries route back
	 * through onClick.
	 */
	private void showCustomMenu() {
		hidenCustomMenu();
		View view = getLayoutInflater().inflate(R.layout.cancelmenu_view, null);
		view.findViewById(R.id.tv_editmouth).setOnClickListener(this);
		view.findViewById(R.id.tv_resetrecord).setOnClickListener(this);
		view.findViewById(R.id.tv_logout).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		mCancelMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mCancelMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		mCancelMenu.setFocusable(true);

		// A background drawable together with focus lets outside touches and the back key dismiss
		// the popup on older platform versions.
		mCancelMenu.setBackgroundDrawable(new BitmapDrawable());
		mCancelMenu.setAnimationStyle(R.style.bottom_in);
		mCancelMenu.showAtLocation(mRootLayout, Gravity.BOTTOM, 0, 0);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Read by getDecorateData's error path so that automatic retries stop while the editor is
		// paused.
		mIsPauseActivity = true;
	}

	/**
	 * Stops playback, the decorate view, the timer and the recorder, then drops references.
	 */
	private void release() {
		PublicMethod.outMM("编辑释放前：");

		if (mPetBg != null && !mPetBg.isRecycled()) {
			mPetBg.recycle();
			mPetBg = null;
		}

		if (mPlayer != null) {
			mPlayer.stopPlay();
			mPlayer = null;
		}
		
		if (mDecorateView != null) {
			mDecorateView.release();
			mDecorateView = null;
		}
		
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (mPetBg != null && !mPetBg.isRecycled()) {
			mPetBg.recycle();
			mPetBg = null;
		}
		if (mRecorder != null) {
			mRecorder.release();
		}
		// Clearing the handler makes mMediaListener drop transcoding results that arrive after
		// release.
		if (mHandler != null) {
			mHandler = null;
		}

		// Empties the shared static list of voice effects.
		if (VoiceEffect.mDatas != null) {
			VoiceEffect.mDatas.clear();
		}

		if (mRootLayout != null) {
			mRootLayout.removeAllViews();
			mRootLayout = null;
		}
		
		if (mGpuFilter != null) {
			mGpuFilter = null;
		}
		if (mGpuImageView != null) {
			mGpuImageView = null;
		}
		System.gc();
		PublicMethod.outMM("编辑释放后：");
	}
}
