/*
 * Wraps the Umeng social SDK's ShareAction to share a web link or a bitmap to a chosen platform.
 * Each public method selects the platform through an if chain and builds a UMWeb or UMImage. It
 * then attaches the caller's UMShareListener and calls share(). Empty links and, in two of the
 * methods, unlisted platforms are rejected with a Toast and return without any share. In
 * shareWebLinkWithImage, SMS bypasses the SDK and opens the system SMS composer through sendSms.
 */
package com.calvovo.smarttool.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvovo.smarttool.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {


    /**
     * 分享链接，可以设置标题、内容、图片
     * @param activity
     * @param share_media
     * @param url
     * @param description
     * @param title
     * @param listener
     */
    public static void shareWebLink(Activity activity ,SHARE_MEDIA share_media, String url , String description , String title, UMShareListener listener){
        // With a null or empty url only a Toast is shown; share() is never reached, so the
        // listener is not called.
        if(TextUtils.isEmpty(url)){
            Toast.makeText(activity,"分享链接不能为空",Toast.LENGTH_SHORT).show();
        } else {
            ShareAction action = new ShareAction(activity);
            // Only these five platforms are accepted. Any other shows a Toast and returns before
            // media is built, without calling the listener.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                action.setPlatform(SHARE_MEDIA.WEIXIN );
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (share_media == SHARE_MEDIA.QQ) {
                action.setPlatform(SHARE_MEDIA.QQ);
            } else if (share_media == SHARE_MEDIA.QZONE) {
                action.setPlatform(SHARE_MEDIA.QZONE);
            } else if (share_media == SHARE_MEDIA.SMS) {
                action.setPlatform(SHARE_MEDIA.SMS);
            }else {
                Toast.makeText(activity, "不支持的分享类型", Toast.LENGTH_SHORT).show();
                return;
            }
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            // The link thumbnail is always the app's launcher icon.
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
            UMImage image = new UMImage(activity,bitmap);
            umWeb.setThumb(image);
            umWeb.setDescription(description);
            action.setCallback(listener);
            action.withMedia(umWeb);
            action.share();
        }
    }

    public static void shareWebLinkWithImage(Activity activity ,
                                             SHARE_MEDIA share_media,
                                             String url ,
                                             String description ,
                                             String title,
                                             String image_url,
                                             UMShareListener listener){
        if(TextUtils.isEmpty(url)){
            Toast.makeText(activity,"分享链接不能为空",Toast.LENGTH_SHORT).show();
        } else {
            ShareAction action = new ShareAction(activity);
            // Unlike shareWebLink, an unlisted platform does not return early; the action is built
            // and shared with no platform set. SINA is accepted here but not in the other two
            // methods.
            if (share_media == SHARE_MEDIA.WEIXIN) {
                action.setPlatform(SHARE_MEDIA.WEIXIN );
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
            } else if (share_media == SHARE_MEDIA.QQ) {
                action.setPlatform(SHARE_MEDIA.QQ);
            } else if (share_media == SHARE_MEDIA.QZONE) {
                action.setPlatform(SHARE_MEDIA.QZONE);
            } else if (share_media == SHARE_MEDIA.SMS) {
                action.setPlatform(SHARE_MEDIA.SMS);
                // SMS is sent through the system composer rather than the SDK, and the method
                // returns without calling the listener.
                sendSms(activity,title ,url);
                return;
            }else if(share_media == SHARE_MEDIA.SINA){
                action.setPlatform(SHARE_MEDIA.SINA);
            }
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            UMImage image ;
            // A non-empty image_url is used as the remote thumbnail; otherwise the launcher icon
            // is decoded.
            if(!TextUtils.isEmpty(image_url)){
                image = new UMImage(activity,image_url);
            }else {
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
                image = new UMImage(activity,bitmap);
            }
            umWeb.setThumb(image);
            umWeb.setDescription(description);
            action.withMedia(umWeb);
            // The description is set both on the web media and as the action's plain text.
            action.withText(description);
            action.setCallback(listener);
            action.share();
        }
    }


    public static void shareImage(Activity activity ,SHARE_MEDIA share_media, String description , String title, Bitmap bitmap, UMShareListener listener){
        ShareAction action = new ShareAction(activity);
        if (share_media == SHARE_MEDIA.WEIXIN) {
            action.setPlatform(SHARE_MEDIA.WEIXIN );
        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            action.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (share_media == SHARE_MEDIA.QQ) {
            action.setPlatform(SHARE_MEDIA.QQ);
        } else if (share_media == SHARE_MEDIA.QZONE) {
            action.setPlatform(SHARE_MEDIA.QZONE);
        } else if (share_media == SHARE_MEDIA.SMS) {
            action.setPlatform(SHARE_MEDIA.SMS);
        }else {
            Toast.makeText(activity, "不支持的分享类型", Toast.LENGTH_SHORT).show();
            return;
        }
        // The bitmap itself is the shared media, with title and description attached to the image
        // rather than to a link.
        UMImage image = new UMImage(activity,bitmap);
        image.setTitle(title);
        image.setDescription(description);
        action.setCallback(listener);
        action.withMedia(image);
        action.share();
    }

    private static void sendSms(Activity activity ,String title , String webUrl){
        // Title and link are joined with no separator; title "Hi" and link "u" give "Hiu".
        String message=title+webUrl;
        // With no number after "smsto:", the composer opens with the recipient left blank.
        Uri uri = Uri.parse("smsto:");//"smsto:"代表设置联系人的地址，后面可以添加电话号码
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", message);
        intent.setType("vnd.android-dir/mms-sms"); //设置短信显示类型（一般都是"vnd.android-dir/mms-sms"）
        activity.startActivity(intent);
    }

    /**
     * Maps a platform to a short code string; any platform not listed gives "".
     */
    private static String platformCode(SHARE_MEDIA type) {
        if (type == SHARE_MEDIA.WEIXIN) {
            return "wxhy";
        } else if (type == SHARE_MEDIA.WEIXIN_CIRCLE) {
            return "pyq";
        } else if (type == SHARE_MEDIA.QQ) {
            return "qqhy";
        } else if (type == SHARE_MEDIA.QZONE) {
            return "qqkj";
        } else if (type == SHARE_MEDIA.SMS) {
            return "txlhy";
        }
        return "";
    }


}
