/*
 * Builds the list from the archives bundled under assets/skin, showing each name without its .zip
 * suffix, and hands a tapped name to the SkinManager singleton. This screen is set as the
 * manager's listener, so the preview updates only when the manager reports the skin prepared, not
 * on the tap itself.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltevo.R;
import com.eltevo.skin.SkinHelp;
import com.eltevo.skin.SkinManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 换肤界面：列出 assets/skin 里的皮肤，点选后用选中的皮肤显示预览图
 */
public class SetSkinActivity extends BaseActivity implements SkinManager.SkinManagerListener {

    private static final String SKIN_DIR = "skin";
    private static final String SKIN_SUFFIX = ".zip";

    @InjectView(R.id.img_skin)
    private ImageView mImgSkin;
    @InjectView(R.id.list_skin)
    private ListView mListSkin;

    private SkinManager mSkinManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_skin);
        mSkinManager = SkinManager.getInstance(this);
        mSkinManager.setListener(this);
        // BaseActivity never calls initView, so the screen runs it itself after setting the
        // content.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar("换肤", true);
        final List<String> skins = new ArrayList<String>();
        try {
            for (String file : getAssets().list(SKIN_DIR)) {
                if (file.endsWith(SKIN_SUFFIX)) {
                    // For example, sea.zip is listed as sea. Other files in the folder are
                    // skipped, and an IOException leaves the list as far as it had got.
                    skins.add(file.substring(0, file.length() - SKIN_SUFFIX.length()));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mListSkin.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, skins));
        mListSkin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built from this same list, so position indexes the name shown.
                mSkinManager.setSkin(skins.get(position));
            }
        });
    }

    /** The chosen skin is ready (unpacked the first time): the preview shows it. */
    @Override
    public void onPrepareSkinFinish(String skinName) {
        SkinHelp.setBackgroundColor(mImgSkin, mSkinManager.getColor("bg_color"));
        SkinHelp.setImageDrawable(mImgSkin, this, "icon_normal.png");
        SkinHelp.setImageViewSelector(mImgSkin, this, "icon_normal.png", "icon_pressed.png");
    }
}
