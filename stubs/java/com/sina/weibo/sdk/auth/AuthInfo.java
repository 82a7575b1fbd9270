// Stand-in for the Weibo SDK's AuthInfo: the app key, redirect url and scope of a sign-in,
// which the stand-in sign-in never uses.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
