/*
 * Maps string keys to shared service objects. init stores the account info loaded from preferences
 * and a new UserInfoStore; get returns null for any key until init has run.
 */
package com.ixvifen.eaccount.data;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceRegistry implements ServiceInitializer {
    private ConcurrentHashMap<String, Object> services = new ConcurrentHashMap<>();

    @Override
    public void init() {

        this.services.put("account_info", AccountInfo.load());
        this.services.put("user_info", new UserInfoStore());
    }


    public Object get(String key) {
        return this.services.get(key);
    }

    public Object getService(String key) {
        return get(key);
    }
}
