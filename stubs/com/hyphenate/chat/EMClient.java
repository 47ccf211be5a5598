// Stand-in for the IM SDK's EMClient. There is no IM service behind this app, so a sign-in is
// always refused through the callback ("not available") and no user is ever signed in: the
// managers find no local groups or conversations and cannot set a push nickname.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMClient {

    /** Error code passed to onError when the service cannot be reached. */
    private static final int SERVER_NOT_REACHABLE = 300;

    private static final EMClient INSTANCE = new EMClient();

    private String currentUser;
    private final Manager manager = new Manager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public void login(String userName, String password, EMCallBack callback) {
        currentUser = null;
        callback.onError(SERVER_NOT_REACHABLE, "not available");
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public Manager groupManager() {
        return manager;
    }

    public Manager chatManager() {
        return manager;
    }

    public Manager pushManager() {
        return manager;
    }

    /**
     * The group, chat and push managers of the signed-in user; with nobody signed in they hold
     * nothing.
     */
    public class Manager {

        public List<String> loadAllGroups() {
            return new ArrayList<String>();
        }

        public List<String> loadAllConversations() {
            return new ArrayList<String>();
        }

        /**
         * False when nobody is signed in.
         */
        public boolean updatePushNickname(String nickname) {
            return currentUser != null;
        }
    }
}
