/*
 * Builds a signed request URL. The parameter maps are percent-encoded into key=value strings,
 * which are sorted and joined with "&". The signature is an HMAC over the method, the encoded "/"
 * and the encoded query, keyed with the secret plus "&". It is appended as the Signature
 * parameter.
 */
package com.aliyun.vodplayer.signing;

import com.alivc.player.VcPlayerLog;
import com.aliyun.vodplayer.security.HmacSigner;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UrlSigner {
    private static final String logTag = UrlSigner.class.getSimpleName();
    private String accessId;
    private String accessSecret;

    public UrlSigner(String accessId, String accessSecret) {
        this.accessId = accessId;
        this.accessSecret = accessSecret;
    }

    /**
     * params and defaultQueryParams may each be null. The result is
     * url?sortedQuery&Signature=encodedSignature.
     */
    public String buildSignedUrl(String url, String method, Map<String,String> params, Map<String,String> defaultQueryParams) {

        List<String> queryList = buildQueryList(params,defaultQueryParams);
        String encodedQuery = joinQuery(queryList);

        String stringToSign = buildStringToSign(method, encodedQuery);

        String signature = computeSignature(accessSecret, stringToSign);

        // Signature is appended after signing, so it is not part of the signed string.
        return  url + "?" + encodedQuery + "&" + percentEncode("Signature") + "=" + percentEncode(signature);
    }

    private String computeSignature(String secretKey, String stringToSign){
        String signature = "";
        try {
            // The HMAC key is the secret followed by "&". If signing throws SignatureException, an
            // empty signature is returned.
            signature = HmacSigner.sign(stringToSign, secretKey + "&");
        } catch (SignatureException e) {
            VcPlayerLog.e(logTag, "e : " + e.getMessage());
        }

        return signature;
    }

    private String buildStringToSign(String method, String encodedQuery) {
        // The query is encoded a second time, so "a=1&b=2" becomes "a%3D1%26b%3D2" here.
        return method + "&" + percentEncode("/") + "&" + percentEncode(encodedQuery);
    }

    /**
     * Entries from both maps are added, so a key present in both appears twice.
     */
    private List<String> buildQueryList(Map<String,String> params, Map<String,String> defaultQueryParams){
        List<String> queryList = new ArrayList<String>();
        if (params != null) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                queryList.add(percentEncode(key) + "=" + percentEncode(value));
            }
        }

        if(defaultQueryParams!=null){
            for (String key : defaultQueryParams.keySet()) {
                String value = defaultQueryParams.get(key);
                queryList.add(percentEncode(key) + "=" + percentEncode(value));
            }
        }
        return queryList;
    }

    /**
     * URLEncoder output is adjusted: "a b*~" first becomes "a+b*%7E" and then "a%20b%2A~". A null
     * value is returned as null.
     */
    public String percentEncode(String value) {
        String encodeValue = value;
        try {
            if (value != null) {
                encodeValue = URLEncoder.encode(value, "UTF-8").replace("+", "%20")
                        .replace("*", "%2A").replace("%7E","~");  
            }
        } catch (UnsupportedEncodingException e) {
            VcPlayerLog.e(logTag, "e : " + e.getMessage());
        }
        return encodeValue;
    }

    private static class ParamComparator implements Comparator<String> {
        @Override
        public int compare(String param1, String param2) {
            return param1.compareTo(param2);
        }
    }

    private String joinQuery(List<String> queryList) {
        // Sorts the whole encoded "key=value" strings with String.compareTo, so ordering is by
        // UTF-16 code unit. For example, ["b=1","a=2"] joins to "a=2&b=1", and an empty list gives
        // "".
        Collections.sort(queryList, new ParamComparator());
        String joinedQuery = "";
        for (int i=0; i<queryList.size(); i++) {
            String queryKV = queryList.get(i);
            joinedQuery += queryKV;
            if (i != queryList.size()-1) {
                joinedQuery += "&";
            }
        }
        return joinedQuery;
    }

}
