/*
 * Offers a static d(tag, msg) debug hook whose empty body ignores both arguments, so calls print
 * nothing.
 */
package snk.ruogu.wenxue.utils;

public class L {
    public static void d(String tag, String msg) {
    }
}
