/*
 * Declares one callback, onJsFunctionCalled, which receives a String tag.
 */
package com.example.qbcode.message.utils;

public interface WebViewJavaScriptFunction {
    public void onJsFunctionCalled(String tag);


}
