/*
 * Holds the relative request paths for each server endpoint, one shared RequestPath per constant,
 * plus upper-case aliases that refer to some of those same objects. CommandTask logs a request's
 * target as its base URL followed by the command's getPath(), so each path here is relative to a
 * base URL supplied elsewhere. The strings must match the server's routes exactly, including their
 * case and spelling, because they are used as given.
 */
package com.ixvifen.eaccount.e;

public class ApiPaths
{
    public static final RequestPath serverVersion = new RequestPath("/sysConfig/serverVersion"); // 获取服务端的版本号

    public static final RequestPath usernamePasswordAuth = new RequestPath("/auth/usernamePasswordAuth");

    public static final RequestPath companyUserLogin = new RequestPath("/auth/companyUserLogin");
    
    public static final RequestPath userInfo = new RequestPath("/userInfo");
    
    public static final RequestPath updatePassword = new RequestPath("/userService/updatePassword");

    public static final RequestPath jwtVerify = new RequestPath("/jwt/verify");

    public static final RequestPath getFaceImgPath = new RequestPath("/auth/support/getFaceImgPath");

    public static final RequestPath voicePrintRegistered = new RequestPath("/authinfo/voicePrintRegisterd");

    public static final RequestPath voicePrintCanceled = new RequestPath("/authinfo/voiceprintCanceled");

    public static final RequestPath appWakeUspType = new RequestPath("/authinfo/appWakeUspType");

    public static final RequestPath saveGesturePassword = new RequestPath("/authinfo/saveGesturePassword");

    public static final RequestPath updateGesturePassword = new RequestPath("/authinfo/updateGesturePassword");

    public static final RequestPath removeGesturePassword = new RequestPath("/authinfo/removeGesturePassword");
    
    public static final RequestPath updateQrStatus = new RequestPath("/auth/support/updateQrStatus");
    
    public static final RequestPath getServiceInfo = new RequestPath("/company/getServiceInfo");
    
    public static final RequestPath getUptoken = new RequestPath("/uploadService/getUptoken");
    
    public static final RequestPath saveFeedback = new RequestPath("/feedback/save");

    public static final RequestPath sendSms = new RequestPath("/login/sendSMS");
    
    public static final RequestPath doLogin = new RequestPath("/login/dologin");

    public static final RequestPath doAuth = new RequestPath("/auth/doauth");

    /**
     * The path ends in "?appId=" with no value, so a request built from it carries an empty appId
     * unless the id text is appended after this string.
     */
    public static final RequestPath getAuthType = new RequestPath("/auth/getAuthType?appId=");
    
    public static final RequestPath updateIdAuthInfo = new RequestPath("/userInfo/updateIdAuthInfo");
    
    public static final RequestPath unbindIdAuthInfo = new RequestPath("/userInfo/unbindIdAuthInfo");
    
    public static final RequestPath getUserAuthAppList = new RequestPath("/outUserAndApp/getUserAuthAppList");
    
    public static final RequestPath getChildUserByApp = new RequestPath("/outUserAndApp/getChildUserByApp");
    
    public static final RequestPath getVerifyInfo = new RequestPath("/authinfo/getVerifyInfo");
    
    public static final RequestPath viewTokenDetail = new RequestPath("/outSessionManager/viewTokenDetail");
    
    public static final RequestPath logOffSession = new RequestPath("/outSessionManager/logOffSession");
    
    public static final RequestPath saveOutDevice = new RequestPath("/outDevice/save");
    
    /**
     * From here down, most paths start with "/api", while the earlier ones do not, so the same
     * base URL yields differently rooted routes.
     */
    public static final RequestPath listOutDevice = new RequestPath("/api/outDevice/list");
    
    public static final RequestPath removeOutDevice = new RequestPath("/api/outDevice/remove");
    
    public static final RequestPath updateLockType = new RequestPath("/authinfo/updateLockType");
    
    public static final RequestPath commonAuth = new RequestPath("/api/auth/commonAuth");
    
    public static final RequestPath getSysVersion = new RequestPath("/api/sysinfo/version");
    
    public static final RequestPath getEncryptedString = new RequestPath("/api/getEncryptedString");
    
    public static final RequestPath listAllApps = new RequestPath("/api/sysinfo/app/all");
    
    public static final RequestPath getAccessToken = new RequestPath("/open/token/getAccessToken");
    
    public static final RequestPath registerTimeZone = new RequestPath("/api/auth/registerTimeZone");

    /**
     * Each alias below is assigned the existing field, not a new RequestPath, so both names refer
     * to one object and compare equal even by reference.
     */
    public static final RequestPath AUTH_LOGIN = doAuth;

    public static final RequestPath VALIDATE_TOKEN = jwtVerify;

    /**
     * SYS_INFO resolves to the app list endpoint "/api/sysinfo/app/all", not to a separate system
     * information route.
     */
    public static final RequestPath SYS_INFO = listAllApps;

    public static final RequestPath LOG_OFF_SESSION = logOffSession;

    public static final RequestPath GET_SESSION = viewTokenDetail;

    public static final RequestPath GET_COMPANY_USER_INFO = userInfo;

    /**
     * This alias points at getSysVersion ("/api/sysinfo/version"), not at serverVersion
     * ("/sysConfig/serverVersion"), so the two version constants hit different endpoints.
     */
    public static final RequestPath GET_SERVER_VERSION = getSysVersion;

    public static final RequestPath GET_APP_CHILD_INFO = getChildUserByApp;

    public static final RequestPath GET_APP_LIST = getUserAuthAppList;

    /**
     * INVITATION_CODE shares the "/company/getServiceInfo" path with getServiceInfo.
     */
    public static final RequestPath INVITATION_CODE = getServiceInfo;

    public static final RequestPath GET_ENCRYPTED_STRING = getEncryptedString;
}
