/*
 * Holds two fixed lookup tables of display labels, filled once in a static block: one keyed by
 * numeric code and one by phone symbol. getCodeLabel returns null for an unmapped code such as 48,
 * while getPhoneLabel returns the input unchanged.
 */
package com.evrovo.yyb.framework.utils.label;

import java.util.HashMap;

public class LabelMapper {

    private static HashMap<Integer, String> codeLabels = new HashMap<>();
    private static HashMap<String, String> phoneLabels = new HashMap<>();

    static {
        codeLabels.put(0, "正常");
        codeLabels.put(16, "漏读");
        codeLabels.put(32, "增读");
        codeLabels.put(64, "回读");
        codeLabels.put(128, "替换");

        phoneLabels.put("sil", "静音");
        phoneLabels.put("silv", "静音");
        phoneLabels.put("fil", "噪音");
    }

    public static String getCodeLabel(int code) {
        return codeLabels.get(code);
    }

    public static String getPhoneLabel(String phone) {
        String label = phoneLabels.get(phone);
        return label != null ? label : phone;
    }
}
