/*
 * Form screen for viewing and saving a pet's shipping address: name, address, phone and postal
 * code. onCreate reads the petid extra and sets up a UserNet with this activity as its callback
 * before initView, which shows loading and requests the stored address. The Save text in the title
 * bar appears only when petid is non-empty; tapping it validates the fields and sends the save
 * request. Both requests report back through onSuccessCallback or onErrorCallback, keyed by
 * request code, and each path closes the loading indicator.
 */
package com.eltevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevo.R;
import com.eltevo.network.base.NetCallbackInterface;
import com.eltevo.network.base.ElteVoError;
import com.eltevo.network.net.UserNet;
import com.eltevo.utile.PublicMethod;
import com.eltevo.utile.VerifyUserUtile;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.ShippingAddressDTO;

import roboguice.inject.InjectView;

/**
 * 收货地址编写界面
 */
public class ShippingAddressActivity extends BaseActivity implements NetCallbackInterface {

    @InjectView(R.id.ev_name)
    private EditText evName;
    @InjectView(R.id.ev_address)
    private EditText evAddress;
    @InjectView(R.id.ev_phonenum)
    private EditText evPhonenum;
    @InjectView(R.id.ev_postalcode)
    private EditText evPostalcode;

    private UserNet mNet;
    private String mPetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shippingaddress);
        // Read before initView because initTitleBar uses it to decide whether a Save button
        // appears.
        mPetId = getIntent().getStringExtra("petid");
        mNet = new UserNet();
        mNet.setCallback(this);
        mNet.setTag(this);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar("编辑收货地址", true);
        // The fetch is sent even when mPetId is empty. Whichever callback answers closes the
        // loading indicator.
        showLoading();
        mNet.getShippingAddress(mPetId);

    }

    @Override
    protected void initTitleBar(String title, boolean finsihEnable) {
        super.initTitleBar(title, finsihEnable);
        // An empty or null id only shows a toast and adds no Save button, so no save request can
        // be sent.
        if (TextUtils.isEmpty(mPetId)) {
            showToast("宠物信息错误，请返回重试");
        } else {
            TextView txt = PublicMethod.addTitleRightText(mTitleBar, "保存");
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Loading is shown before validation, and onSaveShippingAdress closes it
                    // itself when a check fails.
                    showLoading();
                    onSaveShippingAdress();
                }
            });
        }
    }

    /** 保存 */
    private void onSaveShippingAdress() {
        // Every field must be filled and the phone number must pass the mobile check. && stops at
        // the first failure, so later checks do not run.
        if (VerifyUserUtile.verifyNotNull(evName) && VerifyUserUtile.verifyNotNull(evPhonenum) && VerifyUserUtile.verifyNotNull(evAddress)
                && VerifyUserUtile.verifyNotNull(evPostalcode) && VerifyUserUtile.verifyMobileNumber(this, evPhonenum)) {
            mNet.saveShippingAddress(mPetId, getText(evAddress), getText(evPhonenum), getText(evName), getText(evPostalcode));
        } else {
            closeLoading();
        }
    }

    private String getText(EditText ev) {
        // A null view yields an empty string instead of a NullPointerException.
        return ev != null ? ev.getText().toString() : "";
    }

    @Override
    public void onSuccessCallback(ResponseBean bean, int requestCode) {
        closeLoading();
        switch (requestCode) {
            // 获取收货地址
            case UserNet.GET_SHIPPING_ADDRESS:
                // An empty value means no address is stored, so the form stays blank.
                if (!TextUtils.isEmpty(bean.getValue())) {
                    ShippingAddressDTO dto = JsonUtils.resultData(bean.getValue(), ShippingAddressDTO.class);
                    onGetData(dto);
                }
                break;
            // 保存收货地址
            case UserNet.SAVE_SHIPPING_ADDRESS:
                // Closing the screen is the only feedback when the save succeeds.
                finish();
                break;

            default:
                break;
        }

    }

    private void onGetData(ShippingAddressDTO dto) {
        if (dto != null) {
            evName.setText(dto.getName());
            evAddress.setText(dto.getAddress());
            evPhonenum.setText(dto.getMobile());
            evPostalcode.setText(dto.getZipcode());
        }
    }

    @Override
    public void onErrorCallback(ElteVoError error, int requestCode) {
        closeLoading();
        switch (requestCode) {
            case UserNet.GET_SHIPPING_ADDRESS:
                showToast("获取信息失败，请重试");
                break;
            case UserNet.SAVE_SHIPPING_ADDRESS:
                showToast("保存信息失败，请重试");
                break;
            default:
                break;
        }
    }
}
