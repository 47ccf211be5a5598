/*
 * Keeps the logged-in user, saved login name and password, search history and a first-run flag in
 * one process-wide instance backed by SPUtil key-value storage. The user and the search list load
 * lazily from storage on first read and are then served from memory. Their setters write storage
 * and memory together, and clearUser and clearSearchBean empty both, so the next read returns
 * null.
 */
package com.alvatia.sufferer.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alvatia.sufferer.ui.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class UserInfoCache extends Observable {
    private static UserInfoCache mUserInfoCache;
    private UserBean mUser; //当前用户信息
    private List<String> searchBean;
    private int isFirst;

    /**
     * Creates the single instance on first call; synchronized so two threads calling at once
     * cannot each build one.
     */
    public static synchronized UserInfoCache init() {
        if (mUserInfoCache == null)
            mUserInfoCache = new UserInfoCache();
        return mUserInfoCache;
    }

    /**
     * setChanged must come first, since Observable only notifies observers while the changed flag
     * is set.
     */
    private void hasDataBeEidting(Object obj) {
        setChanged();
        notifyObservers(obj);
    }

    public UserBean getUser() {
        // Reads storage only while no user is cached; an empty saved string leaves the result
        // null.
        if (mUser == null) {
            String saved = SPUtil.readString("sufferer", "user_data");
            if (!TextUtils.isEmpty(saved)) mUser = JSON.parseObject(saved, UserBean.class);
        }
        return mUser;
    }

    public void setUser(UserBean mUser) {
        this.mUser = mUser;
        SPUtil.write("sufferer", "user_data", JSON.toJSONString(mUser));
    }

    /**
     * Stores the raw JSON string first, then parses it into the cached UserBean.
     */
    public void setUser(String u) {
        SPUtil.write("sufferer", "user_data", u);
        this.mUser = JSON.parseObject(u, UserBean.class);
    }

    public void clearUser() {
        SPUtil.write("sufferer", "user_data", "");
        mUser = null;
    }


    /**
     * Rereads storage on every call and refreshes the field, so a value written through SPUtil
     * elsewhere is picked up.
     */
    public int isFirst() {
        return isFirst = SPUtil.readInt("IS_FIRST", "IS_FIRST");
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
        SPUtil.write("IS_FIRST", "IS_FIRST", isFirst);
    }

    public void setUserNamePwd(String name, String pwd) {
        SPUtil.write("Account", "IS_REMEMBER", true);
        SPUtil.write("Account", "UserName", name);
        SPUtil.write("Account", "PassWord", pwd);
    }

    public boolean getRemState() {
        return SPUtil.readBoolean("Account", "IS_REMEMBER");
    }

    public void clearAccount() {
        SPUtil.write("Account", "IS_REMEMBER", false);
        SPUtil.write("Account", "UserName", "");
        SPUtil.write("Account", "PassWord", "");
    }

    /**
     * Index 0 holds the saved user name and index 1 the password.
     */
    public String[] getUserNamePwd() {
        String[] data = new String[2];
        data[0] = SPUtil.readString("Account", "UserName");
        data[1] = SPUtil.readString("Account", "PassWord");
        return data;
    }


    /**
     * Entries are joined with commas when saved, so a list of a and b is stored as a,b and split
     * back into two entries; an entry that itself contains a comma comes back as several.
     */
    public List<String> getSearchBean() {
        if (searchBean == null) {
            String saved = SPUtil.readString("sufferer", "search_data");
            if (!TextUtils.isEmpty(saved)) {
                searchBean = new ArrayList<>();
                String[] ss = saved.split(",");
                for (int i = 0; i < ss.length; i++) {
                    searchBean.add(ss[i]);
                }
            }
        }
        return searchBean;
    }

    public void setSearchBean(List<String> searchBean) {
        this.searchBean = searchBean;
        SPUtil.write("sufferer", "search_data", TextUtils.join(",", searchBean));
    }

    public void clearSearchBean() {
        SPUtil.write("sufferer", "search_data", "");
        searchBean = null;
    }

    /**
     * Does nothing for a null list or an index at or past the end. Otherwise it rewrites storage
     * through setSearchBean so memory and storage stay in step.
     */
    public void clearPosSearchBean(int index) {
        if (searchBean == null || index >= searchBean.size()) return;
        searchBean.remove(index);
        setSearchBean(searchBean);
    }
}
