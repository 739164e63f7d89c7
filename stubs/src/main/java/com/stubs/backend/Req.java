// Part of the backend replacement (stand-in for the app's web service): one parsed request, its form fields and uploaded files.
package com.stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {

    /** An uploaded file part. */
    static final class Upload {
        final String filename;
        final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    final String path;
    final Map<String, List<String>> fields = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    Req(String path) {
        this.path = path;
    }

    void add(String key, String value) {
        List<String> list = fields.get(key);
        if (list == null) {
            list = new ArrayList<>();
            fields.put(key, list);
        }
        list.add(value);
    }

    void addFile(String key, String filename, byte[] data) {
        // An empty part (a file the client could not read) carries no image.
        if (data.length > 0) {
            files.put(key, new Upload(filename, data));
        }
    }

    boolean has(String key) {
        return fields.containsKey(key) || files.containsKey(key);
    }

    /** The last value sent under key, trimmed; "" when the key was not sent. */
    String s(String key) {
        List<String> list = fields.get(key);
        String value = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        return value == null ? "" : value.trim();
    }

    /** The 0-based page number; "" or anything not a number means the first page. */
    int page() {
        try {
            return Math.max(0, Integer.parseInt(s("page")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
