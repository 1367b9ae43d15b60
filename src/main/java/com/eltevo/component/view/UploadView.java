/*
 * Shows one pending talk as a thumbnail with a status line and runs its whole publish sequence on
 * a background thread. The setters must supply the bitmaps, the voice file and the PetalkDTO
 * before startUpload is called. The worker uploads the three files in order and writes each
 * returned URL into the DTO. It then publishes the talk, waits for the service's reply through a
 * latch, and issues the shares. The status text is set on the UI thread before the work starts and
 * is posted back to it at the end as either success or failure.
 */
package com.eltevo.component.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.eltevo.application.ElteVoApplication;
import com.eltevo.constants.Constants;
import com.eltevo.service.PublishPetService;
import com.eltevo.utile.InternetUtils;
import com.eltevo.utile.ProtocolManager;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.PetalkDTO;
import com.eltevo.vo.ResponseBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import roboguice.RoboGuice;

/**
 * One queued talk: shows its thumbnail and the state of its upload. startUpload uploads the
 * picture, thumbnail and voice file with Constants.UPLOAD_TOKEN, puts their URLs into the PetalkDTO,
 * publishes it and shares it to the platforms chosen on the release screen.
 */
public class UploadView extends LinearLayout implements PublishPetService.PublishPetListener, PlatformActionListener {

    /**
     * Uploads run one at a time, so the publish reply PublishPetService hands every listener
     * belongs to the view that is waiting for it.
     */
    private static final ExecutorService UPLOADS = Executors.newSingleThreadExecutor();

    /**
     * Bound to the main looper so that showState can update the text view from the upload thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ImageView mImgThumb;
    private TextView mTvState;

    private File mVoiceFile;
    private Bitmap mPetBackground;
    private Bitmap mPetThumb;
    private PetalkDTO mPetalkDTO;
    /** The platforms chosen for this talk, taken when the release screen queues it. */
    private List<String> mPlatformNames;

    private PublishPetService mPbService;
    /**
     * A new latch is made for each publish and onPublishPetTalkCallback releases it. mPublishReply
     * carries the reply across and is volatile so that a reply written from another thread is seen
     * by the upload thread.
     */
    private CountDownLatch mPublishLatch;
    private volatile ResponseBean mPublishReply;

    public UploadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = PublicMethod.getDiptopx(context, 60);
        mImgThumb = new ImageView(context);
        mImgThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImgThumb, new LayoutParams(size, size));
        mTvState = new TextView(context);
        mTvState.setPadding(size / 4, 0, 0, 0);
        addView(mTvState, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Copies the application's list at construction, so later changes to that list do not
        // change the platforms this talk is shared to.
        mPlatformNames = new ArrayList<String>(ElteVoApplication.getInstance().platformNames);
        mPbService = RoboGuice.getInjector(context).getInstance(PublishPetService.class);
    }

    public void setVoiceFile(File voiceFile) {
        mVoiceFile = voiceFile;
    }

    public void setPetBackground(Bitmap petBackground) {
        mPetBackground = petBackground;
    }

    public void setPetThumb(Bitmap petThumb) {
        mPetThumb = petThumb;
        mImgThumb.setImageBitmap(petThumb);
    }

    public void setPetalkDTO(PetalkDTO petalkDTO) {
        mPetalkDTO = petalkDTO;
    }

    /** Starts the upload off the UI thread; the state shown follows it. */
    public void startUpload() {
        // Runs directly on the caller's thread, so startUpload must be called on the UI thread.
        setState("上传中...", Color.GRAY);
        UPLOADS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from here on, including a missing bitmap, file or DTO, lands
                    // in the catch and shows the failure state. URLs already written stay in the
                    // DTO.
                    mPetalkDTO.photoUrl = upload(compress(mPetBackground), "photo.jpg");
                    mPetalkDTO.thumbUrl = upload(compress(mPetThumb), "thumb.jpg");
                    mPetalkDTO.audioUrl = upload(InternetUtils.readAll(new FileInputStream(mVoiceFile)), mVoiceFile.getName());
                    publish();
                    // Runs only after publish returned without throwing. Share results only reach
                    // the log and never change the shown state.
                    share();
                    showState("发布成功", Color.rgb(0x2e, 0x7d, 0x32));
                } catch (Exception e) {
                    PublicMethod.log_d("upload failed: " + e);
                    showState("发布失败", Color.RED);
                }
            }
        });
    }

    private void setState(String text, int color) {
        mTvState.setText(text);
        mTvState.setTextColor(color);
    }

    /** setState from the upload's thread. */
    private void showState(final String text, final int color) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                setState(text, color);
            }
        });
    }

    private byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 90 into memory, so the whole encoded image is held as one
        // byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Posts the bytes to the server's storage and returns the file's URL. */
    private String upload(byte[] data, String name) throws IOException {
        // The token and the file name are URL-encoded into the query string, and the raw bytes
        // form the request body.
        String reply = InternetUtils.post(Constants.SERVER_URL + "upload?token=" + URLEncoder.encode(Constants.UPLOAD_TOKEN, "UTF-8")
                + "&name=" + URLEncoder.encode(name, "UTF-8"), data, "application/octet-stream");
        ResponseBean bean = JsonUtils.resultData(reply, ResponseBean.class);
        // A reply that did not parse, or any code other than success, becomes an exception so
        // startUpload stops before the later files and the publish.
        if (bean == null || bean.getError_code() != ProtocolManager.SUCCESS_CODE) {
            throw new IOException("upload of " + name + " refused");
        }
        return bean.getValue();
    }

    /** Publishes the talk and waits for the service's reply. */
    private void publish() throws Exception {
        mPublishReply = null;
        mPublishLatch = new CountDownLatch(1);
        // The listener is registered before the request is sent so a reply that arrives at once is
        // not missed. It is removed in finally, even after a timeout or an error.
        mPbService.addListener(this);
        try {
            mPbService.publishPetTalk(mPetalkDTO);
            // Waits at most 60 seconds. A timeout leaves mPublishReply null, and the check below
            // turns that into a failure.
            mPublishLatch.await(60, TimeUnit.SECONDS);
        } finally {
            mPbService.removeListener(this);
        }
        if (mPublishReply == null || mPublishReply.getError_code() != ProtocolManager.SUCCESS_CODE) {
            throw new IOException("publish refused");
        }
    }

    private void share() {
        for (String name : mPlatformNames) {
            Platform platform = ShareSDK.getPlatform(name);
            Platform.ShareParams params = new Platform.ShareParams();
            params.setText(mPetalkDTO.description);
            params.setImageUrl(mPetalkDTO.photoUrl);
            // This view receives each platform's outcome through the PlatformActionListener
            // methods below.
            platform.setPlatformActionListener(this);
            platform.share(params);
        }
    }

    @Override
    public void onPublishPetTalkCallback(ResponseBean bean) {
        // Stores the reply before counting down, so the waiting thread can read it once await
        // returns.
        mPublishReply = bean;
        mPublishLatch.countDown();
    }

    /**
     * Token replies are ignored here; upload reads Constants.UPLOAD_TOKEN instead.
     */
    @Override
    public void onGetUploadTokenCallback(String token) {
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        PublicMethod.log_d("shared to " + platform.getName());
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        PublicMethod.log_d("share to " + platform.getName() + " failed: " + t);
    }

    @Override
    public void onCancel(Platform platform, int action) {
    }
}
