/*
 * Turns every controller return value into a JSON response body through JsonUtils.successfulJson,
 * and parses incoming request streams into the wanted type through JsonUtils.parseJson.
 */
package com.ixlevan.uniplugin.httpserver.component;

import com.ixlevan.uniplugin.httpserver.util.JsonUtils;
import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.body.JsonBody;
import com.yanzhenjie.andserver.http.ResponseBody;
import com.yanzhenjie.andserver.util.IOUtils;
import com.yanzhenjie.andserver.util.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class AppMessageConverter implements MessageConverter {

    @Override
    public ResponseBody convert(Object body, MediaType mediaType) {
        // The media type is not consulted, and a null body is passed to successfulJson like any
        // other value.
        return new JsonBody(JsonUtils.successfulJson(body));
    }

    @Override
    public <T> T convert(InputStream stream, MediaType mediaType, Type wanted) throws IOException {
        // A missing media type, or one without a charset parameter, leaves charset null, so the
        // stream is read with the one-argument IOUtils.toString; for example 'application/json;
        // charset=GBK' is decoded as GBK.
        Charset charset = mediaType == null ? null : mediaType.getCharset();
        return charset == null ? JsonUtils.parseJson(IOUtils.toString(stream), wanted)
            : JsonUtils.parseJson(IOUtils.toString(stream, charset), wanted);
    }
}
