/*
 * Keeps uploaded files in memory, in a map from a generated url to the file's bytes. The upload
 * route splits a multipart body at its boundary and takes each part whose headers name the
 * requested field. It stores each such part under a fresh random url and answers a JSON status
 * with the list of urls, which is "fail" when no part matched. The download route rebuilds the url
 * from the request path and looks it up again, answering 404 when it is absent. Upload, download
 * and file all lock the same instance around the shared map.
 */
package com.brasanix.mitao.server;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The file server (files.example): fdfs/uploadMulti takes a multipart upload (parts named
 * "imgFile", as HttpUtils sends them), keeps each file in memory and answers
 * {"status":"success","data":[url...]}; a GET of such a url gives the file back.
 */
public class FilesApi extends Area {

    static final String HOST = "files.example";

    private final Map<String, byte[]> files = new LinkedHashMap<>();

    @Override
    protected void register(Routes routes) {
        routes.on(HOST, "fdfs/uploadMulti", this::upload);
        routes.under(HOST, "group1/M00/", this::download);
    }

    /** A stored file's bytes by its url, or null. */
    public synchronized byte[] file(String url) {
        return files.get(url);
    }

    private synchronized Object upload(Call call) {
        List<String> urls = new ArrayList<>();
        for (byte[] part : parts(call, "imgFile")) {
            String url = "http://" + HOST + "/group1/M00/00/00/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            files.put(url, part);
            urls.add(url);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", urls.isEmpty() ? "fail" : "success");
        answer.put("data", urls);
        return new MitaoServer.Raw(200, "application/json;charset=utf-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Object download(Call call) {
        byte[] file = files.get("http://" + HOST + "/" + call.path());
        return file == null
                ? new MitaoServer.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8))
                : new MitaoServer.Raw(200, "image/jpeg", file);
    }

    /** The contents of the multipart parts with this field name. */
    static List<byte[]> parts(Call call, String name) {
        List<byte[]> found = new ArrayList<>();
        String type = call.contentType();
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) {
            return found;
        }
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = call.body();
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                found.add(Arrays.copyOfRange(body, headersEnd + 4, next - 2));
            }
            start = next;
        }
        return found;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
