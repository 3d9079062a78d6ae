package com.example.qbcode.message.utils;

/**
 * Held by ProductionTypeActivity; images are cached as files by MyImageView.
 */
public class BitmapCache {
}
