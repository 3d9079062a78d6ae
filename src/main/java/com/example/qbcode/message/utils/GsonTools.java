/*
 * Parses JSON with Gson into either a list of a given class or a single object. Any parse failure
 * is caught: the list method then returns an empty list and the object method returns null.
 */
package com.example.qbcode.message.utils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonTools {

	public static <T> List<T> getObjetlist(String jsonString, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		try {
			Gson gson = new Gson();
			// Builds the runtime type ArrayList<cls>, so Gson creates cls elements instead of
			// generic maps.
			Type type = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, cls);
			list = gson.fromJson(jsonString, type);
		} catch (Exception e) {
		}
		return list;
	}

	public static <T> T getObjet(String jsonString, Class<T> cls) {
		T t = null;
		try {
			Gson gson = new Gson();
			t = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
			System.out.println("T\t\u03aanull");
		}
		return t;
	}
}
