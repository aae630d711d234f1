package com.sollebex.app.util;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PyUtil {

    /**
     * The initials of a name as upper-case letters: a Chinese character gives the first letter of
     * its pinyin, a Latin letter stays, anything else is dropped.
     */
    public static String getPY1(String name) {
        StringBuilder py = new StringBuilder();
        for (char c : name.toCharArray()) {
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                py.append(Character.toUpperCase(c));
            } else {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
                if (pinyin != null && pinyin.length > 0) {
                    py.append(Character.toUpperCase(pinyin[0].charAt(0)));
                }
            }
        }
        return py.toString();
    }
}
