package com.example.qbcode.message.utils;

import com.google.gson.Gson;

public class JsonTools {

	/**
	 * Serializes by field name, so a bean's JSON keys are its field names.
	 */
	public static String createJsonString(Object value) {
		return new Gson().toJson(value);
	}
}
