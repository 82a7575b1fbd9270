/*
 * Formats times into relative Chinese labels, reads a text stream into a string and rewrites HTML
 * so each image links to its own source. The three getShortDate overloads take a Date, a
 * "yyyy-MM-dd HH:mm:ss" string or a Unix timestamp in seconds, and all lead into the Date version.
 */
package snk.ruogu.wenxue.utils;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 格式化时间
     *
     * @param date
     * @return String
     */
    @SuppressLint("SimpleDateFormat")
    public static String getShortDate(Date date) {
        // setDefault changes the time zone for the whole process, not only this call, and the
        // Calendars below pick it up.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        String ret = "";
        try {
            Calendar create = Calendar.getInstance();
            create.setTime(date);
            Calendar td = Calendar.getInstance();
            // 判断是否为同一天
            long diff = td.getTimeInMillis() - create.getTimeInMillis();
            // Today needs under 24 h elapsed and the same day of year; created at 23:00 and read
            // at 01:00 the next day, diff is 2 h but the day differs, so the "M月d日 HH:mm" branch
            // is taken.
            if (diff / DateUtils.DAY_IN_MILLIS == 0
                    && td.get(Calendar.DAY_OF_YEAR) == create.get(Calendar.DAY_OF_YEAR)) {
                if (diff / DateUtils.HOUR_IN_MILLIS == 0) {
                    long minutes = diff / DateUtils.MINUTE_IN_MILLIS;
                    // Under one minute, or a future date with negative diff, becomes "1分钟前": 30 s
                    // gives 0, raised to 1.
                    minutes = (minutes > 1) ? minutes : 1;
                    ret = minutes + "分钟前";
                } else {
                    // Example: three hours earlier on the same day yields something like "今天
                    // 14:05".
                    @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("今天 HH:mm");
                    ret = df.format(date);
                }
            } else if (td.get(Calendar.YEAR) == create.get(Calendar.YEAR)) {
                ret = new SimpleDateFormat("M月d日 HH:mm").format(date);
            } else {
                @SuppressLint("SimpleDateFormat") DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ret = df.format(date);
            }
        } catch (Exception e) {
            Log.d("formatCreateTime Error:", Log.getStackTraceString(e));
        }

        return ret;
    }

    public static String getShortDate(String raw) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // Created after setDefault, so the string is parsed as GMT+8; an unparseable string
        // returns "".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ret = "";
        try {
            Date date = dateFormat.parse(raw);
            ret = getShortDate(date);
        } catch (Exception e) {
            Log.d("formatCreateTime Error:", Log.getStackTraceString(e));
        }

        return ret;
    }

    public static String getShortDate(long timeStamp) {
         // Seconds to milliseconds: 1500000000 becomes 1500000000000.
         Date date = new Date(timeStamp * 1000);
        return  getShortDate(date);
    }


    /**
     * 读取android下的assets文件的内容
     * @param is
     * @return
     * @throws IOException
     */
    public static String readAndroidAssets(InputStream is) throws IOException {
        // Decodes with the platform default charset.
        InputStreamReader inputReader = new InputStreamReader(is);
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        StringBuffer result = new StringBuffer("");

        // Every line, the last included, gets "\n", so CRLF endings become LF and an empty stream
        // yields "".
        while ((line = bufReader.readLine()) != null)
            result.append(line).append("\n");

        // The caller's stream is closed here too.
        is.close();
        inputReader.close();
        bufReader.close();

        return result.toString();
    }

    /**
     * 去掉原本包住图片的链接，再用 链接+图片预览 的形式包裹每张图片
     * @param rawHtml
     * @return
     */
    public static String wrapImageWithLink(String rawHtml) {
        // Matches an <a> whose only content is one <img> tag plus optional text, with no other
        // tags inside; group 1 captures the img tag.
        String regexA = "<a[^>]*>[^<]*(<img [^>]*>)[^<]*</a>";
        String regexImg = "<img[^>]*src=\"([^\"]*)\"[^>]*>";

        Pattern rA = Pattern.compile(regexA);
        Pattern rImg = Pattern.compile(regexImg);
        Matcher mA = rA.matcher(rawHtml);
        // mA keeps scanning the original string; String.replace swaps every copy of the matched
        // text, so repeated identical links are all unwrapped.
        while (mA.find()) {
            rawHtml = rawHtml.replace(mA.group(0), mA.group(1));
        }

        Matcher mImg = rImg.matcher(rawHtml);
        StringBuffer linked = new StringBuffer();
        // Example: <a href="x"><img src="p.jpg"></a> first becomes <img src="p.jpg">, then <a
        // href="p.jpg"><img src="p.jpg"></a>.
        while (mImg.find()) {
            String img = mImg.group(0);
            String src = mImg.group(1);
            String link = String.format("<a href=\"%s\">%s</a>", src, img);
            // quoteReplacement stops $ and \ in src from being read as group references.
            mImg.appendReplacement(linked, Matcher.quoteReplacement(link));
        }
        mImg.appendTail(linked);

        return linked.toString();
    }
}
