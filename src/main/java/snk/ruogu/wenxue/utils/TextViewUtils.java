/*
 * Turns post text into a SpannableString in which each @mention is colored and clickable, opening
 * the mentioned user's profile. Mentions are found by a pattern, resolved to user ids by getAtId
 * from the given list or, when the list is null, from the local AtUser table through
 * ActiveAndroid, and wrapped in an AtClickableSpan subclass.
 */
package snk.ruogu.wenxue.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import snk.ruogu.wenxue.R;
import snk.ruogu.wenxue.app.BaseApplication;
import snk.ruogu.wenxue.app.activity.UserInfoActivity;
import snk.ruogu.wenxue.data.model.AtUser;

public class TextViewUtils {

    /**
     * 获取含有@标签的带颜色SpannableString
     *
     * @param content  源字符串
     * @param atUsers  源字符串带有的@User数组
     * @param tv       使@链接可点击用
     * @return SpannableString
     */
    public static SpannableString getTweetSpannableText
    (String content, List<AtUser> atUsers, final TextView tv) {
        SpannableString spannableString;
        // Null or empty content yields an empty span and leaves tv untouched.
        if (TextUtils.isEmpty(content)) {
            spannableString = new SpannableString("");
        }
        else {
            spannableString = new SpannableString(content);
            // A name is CJK ideographs, letters, digits or underscores and stops at the first
            // other character: "@小明, hi" gives "小明".
            String regexAt = "@([\\u4e00-\\u9fa5\\w]+)";
            Pattern pattern = Pattern.compile(regexAt);
            Matcher matcher = pattern.matcher(spannableString);
            final Context context = BaseApplication.CONTEXT;

            // The movement method is set only when a mention exists, so tv must be non-null then;
            // reset makes the loop rescan from the start.
            if (matcher.find()) {
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                matcher.reset();
            }
            while (matcher.find()) {
                L.d("getTweetSpannableText", matcher.groupCount() + "");
                String name = matcher.group(1);
                L.d("getTweetSpannableText", matcher.group(0)+" " + name + " ");
                if (name != null) {
                    // The uid is looked up once per mention and captured by its span.
                    final long uid = getAtId(name, atUsers);
                    int start = matcher.start(1);
                    ClickableSpan clickableSpan = new AtClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Unknown names (uid 0) are still colored, but a click does nothing.
                            if (uid > 0) {
                                UserInfoActivity.openUserInfoActivity(context, uid);
                            }
                        }
                    };
                    // start-1 pulls in the '@': in "hi @bob!" the name starts at 4, so the span
                    // covers 3 to 7, "@bob".
                    spannableString.setSpan(clickableSpan, start-1, name.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannableString;
    }

    public static long getAtId(String name, List<AtUser> ats) {
        // With a list, the first entry whose userName matches exactly wins; a list with no match
        // returns 0 without querying the database.
        if (ats != null) {
            for (AtUser at : ats) {
                if (at.userName.equals(name)) {
                    return at.userId;
                }
            }
        } else {
            // Only with a null list: queries the UserName column for a single row.
            AtUser at = new Select()
                    .from(AtUser.class)
                    .where("UserName = ?", name)
                    .executeSingle();
            if (at != null) {
                return at.userId;
            }
        }
        return 0;
    }

    /**
     * Base span whose click does nothing; getTweetSpannableText overrides onClick per mention.
     */
    public static class AtClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {

        }

        @Override
        public void updateDrawState(TextPaint ds) {//设置文字颜色
            // The theme color is looked up on each draw through the application context, and the
            // underline is turned off.
            int mainColor = ContextCompat
                    .getColor(BaseApplication.CONTEXT, R.color.RGThemeMainDeepColor);
            ds.setColor(mainColor);
            ds.setUnderlineText(false);
        }
    }

}
