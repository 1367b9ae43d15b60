package com.eltevo.utile;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

public class VerifyUserUtile {

    /** False, with a message, when the field is empty. */
    public static boolean verifyNotNull(EditText ev) {
        if (TextUtils.isEmpty(ev.getText().toString().trim())) {
            PublicMethod.showToast(ev.getContext(), "请填写完整信息");
            return false;
        }
        return true;
    }

    /** False, with a message, unless the field holds a mainland mobile number. */
    public static boolean verifyMobileNumber(Context context, EditText ev) {
        if (!ev.getText().toString().trim().matches("1[3-9]\\d{9}")) {
            PublicMethod.showToast(context, "请输入正确的手机号码");
            return false;
        }
        return true;
    }
}
