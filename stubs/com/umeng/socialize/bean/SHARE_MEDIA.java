// Plain stand-in for the Umeng share SDK's SHARE_MEDIA (a share/sign-in service that is not
// rebuilt here): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS }
