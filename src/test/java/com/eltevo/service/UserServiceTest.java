/*
 * Walks UserService through captcha request, captcha check, password reset by phone and password
 * change. A single listener records each callback as "name code value" in mCalls. next picks out
 * the entry for one callback name, whatever order the replies arrive in.
 */
package com.eltevo.service;

import static org.junit.Assert.assertEquals;

import com.eltevo.ServerTestCase;
import com.eltevo.vo.ResponseBean;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Captcha, its check, and resetting and changing the password, through a UserService listener. */
public class UserServiceTest extends ServerTestCase {

    private final List<String> mCalls = new CopyOnWriteArrayList<String>();

    /**
     * Waits for the first entry starting with the given name and a space, removes it, and returns
     * the "code value" remainder.
     */
    private String next(final String call) throws Exception {
        String found = waitFor(() -> {
            for (String c : mCalls) {
                if (c.startsWith(call + " ")) {
                    return c;
                }
            }
            return null;
        });
        mCalls.remove(found);
        return found.substring(call.length() + 1);
    }

    private void record(String call, ResponseBean bean) {
        mCalls.add(call + " " + bean.getError_code() + " " + bean.getValue());
    }

    @Test
    public void captchaThenResetAndModifyPassword() throws Exception {
        UserService service = new UserService();
        service.addListener(new UserService.UserServiceListener() {
            @Override
            public void onGetCaptcha(ResponseBean response) {
                record("captcha", response);
            }

            @Override
            public void onVerifyCaptcha(ResponseBean response) {
                record("verify", response);
            }

            @Override
            public void onRestPassword(ResponseBean response) {
                record("reset", response);
            }

            @Override
            public void onModifyPassword(ResponseBean response) {
                record("modify", response);
            }
        });

        service.getCaptcha("13800000001", "reset");
        String code = next("captcha").substring("200 ".length());
        // Choosing "111111" when the real code is "000000", and "000000" otherwise, guarantees a
        // wrong code.
        service.verifyCaptcha("13800000001", "reset", "000000".equals(code) ? "111111" : "000000");
        assertEquals("500 验证码错误", next("verify"));
        service.verifyCaptcha("13800000001", "reset", code);
        assertEquals("200 true", next("verify"));

        // by phone number
        service.restPassword("13800000001", "abcdef");
        assertEquals("200 true", next("reset"));
        // The reset changed u1's password to abcdef, so the old "123456" is refused and abcdef is
        // accepted.
        service.modifyPassword("123456", "654321", "u1");
        assertEquals("500 原密码错误", next("modify"));
        service.modifyPassword("abcdef", "654321", "u1");
        assertEquals("200 true", next("modify"));
    }
}
