// Stand-in for VideoCache's Md5FileNameGenerator: a cache file name from the MD5 of the URL, keeping its extension.
package com.danikula.videocache.file;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5FileNameGenerator {
    public String generate(String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            String name = String.format("%032x", new BigInteger(1, md5));
            String path = Uri.parse(url).getPath();
            String extension = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path);
            return extension == null || extension.isEmpty() ? name : name + "." + extension;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
