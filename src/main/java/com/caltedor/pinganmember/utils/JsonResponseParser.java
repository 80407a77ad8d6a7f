/*
 * Converts response bodies to objects with a single shared Gson, logging each raw body first;
 * checkResponse accepts every response.
 */
package com.caltedor.pinganmember.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

public class JsonResponseParser implements ResponseParser {
    private static Gson gson = new Gson();

    @Override
    public void checkResponse(UriRequest request) {

    }

    @Override
    public Object parse(Type type, Class<?> aClass, String s) {
        LogCat.d("JSON", s);
        // Only the raw class is used, so generic parts of type are not applied.
        return gson.fromJson(s, aClass);
    }
}
