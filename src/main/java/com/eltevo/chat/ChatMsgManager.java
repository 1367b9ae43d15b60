/*
 * A lazily created singleton that holds the chat client as a Closeable. closeClient closes it,
 * prints any close failure, and clears the field either way, so a second call does nothing.
 */
package com.eltevo.chat;

import java.io.Closeable;
import java.io.IOException;

/**
 * Holds the chat connection; logout closes it.
 */
public class ChatMsgManager {

    private static ChatMsgManager _instance;

    private Closeable mClient;

    public static ChatMsgManager getInstance() {
        if (_instance == null) {
            _instance = new ChatMsgManager();
        }
        return _instance;
    }

    public void closeClient() {
        if (mClient != null) {
            try {
                mClient.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mClient = null;
        }
    }
}
