// Stand-in for the Tencent Weibo sign-in SDK's OAuthV2: only the type, which the app keeps in a
// field and never uses.
package com.tencent.weibo.oauthv2;

public class OAuthV2 {
}
