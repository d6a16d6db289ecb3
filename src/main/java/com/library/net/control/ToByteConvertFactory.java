/*
 * Lets Retrofit return raw response bytes: for calls whose response type is byte[] it supplies a
 * converter that reads the whole body into an array and then closes the body.
 */
package com.library.net.control;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that hands a response body over as byte[].
 */
public class ToByteConvertFactory extends Converter.Factory {

    public static ToByteConvertFactory create() {
        return new ToByteConvertFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it tries the
        // next registered factory.
        if (type != byte[].class) {
            return null;
        }
        return new Converter<ResponseBody, byte[]>() {
            @Override
            public byte[] convert(ResponseBody value) throws IOException {
                try {
                    return value.bytes();
                } finally {
                    value.close();
                }
            }
        };
    }
}
