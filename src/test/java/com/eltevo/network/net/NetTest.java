/*
 * Exercises UserNet, UploadTokenNet and DecorationNet directly through one NetCallbackInterface
 * that records every reply as a "requestCode value" or "requestCode error code" string. next takes
 * these entries first in, first out, so each test waits for one reply before making the next call.
 */
package com.eltevo.network.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.eltevo.ServerTestCase;
import com.eltevo.network.base.ElteVoError;
import com.eltevo.network.base.NetCallbackInterface;
import com.eltevo.utile.json.JsonUtils;
import com.eltevo.vo.ResponseBean;
import com.eltevo.vo.ShippingAddressDTO;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The shipping address, upload token and decoration tree through UserNet, UploadTokenNet and DecorationNet. */
public class NetTest extends ServerTestCase {

    /**
     * Callbacks may arrive off the test thread, so the list must tolerate concurrent add and
     * remove.
     */
    private final List<String> mCalls = new CopyOnWriteArrayList<String>();

    private final NetCallbackInterface mCallback = new NetCallbackInterface() {
        @Override
        public void onSuccessCallback(ResponseBean responseBean, int requestCode) {
            mCalls.add(requestCode + " " + responseBean.getValue());
        }

        @Override
        public void onErrorCallback(ElteVoError error, int requestCode) {
            mCalls.add(requestCode + " error " + error.getCode());
        }
    };

    private String next() throws Exception {
        // Blocks until some entry exists, then takes the oldest. This relies on only one request
        // being in flight at a time.
        String call = waitFor(() -> mCalls.isEmpty() ? null : mCalls.get(0));
        mCalls.remove(0);
        return call;
    }

    @Test
    public void shippingAddressOneAndSave() throws Exception {
        UserNet net = new UserNet();
        net.setCallback(mCallback);
        net.getShippingAddress("p1");
        String seeded = next();
        assertTrue(seeded.startsWith("225 "));
        // substring(4) strips the "225 " prefix, leaving the JSON value.
        assertEquals("张三", JsonUtils.resultData(seeded.substring(4), ShippingAddressDTO.class).getName());

        net.getShippingAddress("p3");
        // p3 has no address yet, so the value after "225 " is empty.
        assertEquals("225 ", next());
        net.saveShippingAddress("p3", "上海市浦东新区1号", "13900000003", "李四", "200000");
        assertTrue(next().startsWith("226 "));
        net.getShippingAddress("p3");
        ShippingAddressDTO saved = JsonUtils.resultData(next().substring(4), ShippingAddressDTO.class);
        assertEquals("李四", saved.getName());
        assertEquals("200000", saved.getZipcode());

        // An empty name is refused with error 500 under request code 226.
        net.saveShippingAddress("p3", "上海", "13900000003", "", "200000");
        assertEquals("226 error 500", next());
    }

    @Test
    public void uploadTokenAndDecorationTree() throws Exception {
        UploadTokenNet tokens = new UploadTokenNet();
        tokens.setCallback(mCallback);
        tokens.getUploadToken();
        // The token reply uses a one-digit request code, so substring(2) leaves only the token.
        String token = next().substring(2);
        assertTrue(upload(token, "a.png", new byte[] {1}).startsWith(mServer.getUrl() + "files/"));

        DecorationNet decoration = new DecorationNet();
        decoration.setCallback(mCallback);
        decoration.getDecorationData("p1");
        String tree = next().substring(2);
        assertEquals(4, JSON.parseObject(tree).getJSONArray("children").size());
        assertTrue(tree.contains(mServer.getUrl() + "files/decoration/"));
    }

    @Test
    public void serverDownIsNetworkDisabled() throws Exception {
        serverDown();
        UploadTokenNet tokens = new UploadTokenNet();
        tokens.setCallback(mCallback);
        tokens.getUploadToken();
        // With the server down, the token request reports CODE_NETWORK_DISABLED under request code
        // 0.
        assertEquals("0 error " + ElteVoError.CODE_NETWORK_DISABLED, next());
    }
}
