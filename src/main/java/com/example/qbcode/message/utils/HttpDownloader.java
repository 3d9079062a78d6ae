/*
 * Static HTTP helpers that read a URL as text, save a URL to a file unless it already exists, and
 * test whether a URL answers 200. Reading goes through getInputStreamFromUrl, which first runs the
 * URL through getUtf8Url to percent-encode non-ASCII characters. The file downloads return 1 if
 * the file exists, 0 if it was written and -1 on failure. Most errors are caught and printed or
 * ignored rather than thrown.
 */
package com.example.qbcode.message.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class HttpDownloader {
    /**
     * Each line is appended with a trailing newline. On any error, "something is wrong!!" is
     * appended to whatever was already read, so callers get text back, not an exception. The
     * stream is decoded with the platform default charset.
     */
    public static String downloadFiles(String urlStr) {
        StringBuffer sb = new StringBuffer();
        String line = null;
        BufferedReader buffer = null;
        try {
            InputStream inputStream = getInputStreamFromUrl(urlStr);
            buffer = new BufferedReader(new InputStreamReader(inputStream));
            while ((line = buffer.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            sb.append("something is wrong!!");
            System.out.println("读取数据异常000:" + e);
        } finally {
            try {
                if (buffer != null)
                    buffer.close();
            } catch (Exception e) {
                sb.append("something is wrong!!");
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns 1 without any network access when the file already exists under path. Returns 0 once
     * write2SDFromInput gives a file, and -1 on any exception or a null result.
     */
    public static int downloadFiles(String urlStr, Context context, String path, String fName) {
        FileUtils fileUtils = null;
        int state = -1;
        try {
            fileUtils = new FileUtils(context);
            if (fileUtils.isFileExist(fName, path)) {
                state = 1;
            } else {
                InputStream inputStream = getInputStreamFromUrl(urlStr);
                File file = fileUtils.write2SDFromInput(fName, path, inputStream);
                if (file != null)
                    state = 0;
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * Same return codes, but path is the full target file path, and writing uses the static
     * FileUtils.write2SDFromInput.
     */
    public static int downloadFiles(String urlStr, String path) {
        int state = -1;
        try {
            File file = new File(path);
            Log.i("link", "urlStr  " + file.getPath());
            if (file.exists()) {
                Log.i("link", "文件已存在  " + file.getPath());
                state = 1;
            } else {
                InputStream inputStream;
                Log.i("link", "path  " + file.getPath());
                inputStream = getInputStreamFromUrl(urlStr);
                Log.i("link", "urlStr  " + urlStr);
                File outfile = FileUtils.write2SDFromInput(path, inputStream);
                if (outfile != null) {
                    state = 0;
                }
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * The caller owns the returned stream and is responsible for closing it.
     */
    public static InputStream getInputStreamFromUrl(String urlStr) throws IOException {
        String urlstr = getUtf8Url(urlStr);
        URL url = new URL(urlstr);
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        InputStream inputStream = urlConn.getInputStream();
        return inputStream;
    }

    /**
     * A character whose default-charset encoding is one byte is kept as is, so ':', '/', '?' and
     * spaces pass through unchanged. A multi-byte character such as '中' becomes %E4%B8%AD.
     */
    public static String getUtf8Url(String url) {
        char[] arr = url.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char c : arr) {
            byte[] arr1 = (c + "").getBytes();
            if (arr1.length == 1) {
                sb.append(c);
            } else {
                try {
                    sb.append(URLEncoder.encode(c + "", "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns false at once for null or empty input. Otherwise it tries up to 5 times; each
     * non-200 answer or exception uses one try, and the first 200 returns true.
     */
    public static boolean isConnect(String urlStr) {
        int counts = 0;
        if (urlStr == null || urlStr.length() <= 0) {
            return false;
        }
        while (counts < 5) {
            try {
                URL url = new URL(urlStr);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                int state = con.getResponseCode();
                con.disconnect();
                if (state == 200) {
                    System.out.println("URL可用！");
                    return true;
                }
                counts++;
            } catch (Exception ex) {
                counts++;
                System.out.println("URL不可用，连接第 " + counts + " 次");
            }
        }
        return false;
    }

    /**
     * 读取指定地址的文本内容，各行以空格连接
     */
    public static String openFile(String filePath) {
        // Each line is followed by one space, so the result ends with a trailing space. The result
        // stays an empty string on a non-200 answer or an I/O error.
        filePath = getUtf8Url(filePath);
        String result = new String();
        InputStreamReader isReader = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(filePath);
            URLConnection urlconn = url.openConnection();
            urlconn.connect();
            HttpURLConnection httpconn = (HttpURLConnection) urlconn;
            if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                urlconn.getContentLength();
                InputStream inputStream = urlconn.getInputStream();

                isReader = new InputStreamReader(inputStream, "UTF-8");
                reader = new BufferedReader(isReader);
                StringBuffer buffer = new StringBuffer();
                String line = "";
                line = reader.readLine();
                while (line != null) {
                    buffer.append(line);
                    buffer.append(" ");
                    line = reader.readLine();
                }
                System.out.print(buffer.toString());
                result = buffer.toString();
            } else {
                System.out.print("无法连接到");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            // 关闭所有的输入流和缓存器
            if (isReader != null) {
                try {
                    isReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
