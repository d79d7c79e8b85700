/*
 * String-keyed map of arbitrary values, kept and iterated in ascending key order.
 */
package com.solnolor.quickshopping.req;

import android.annotation.SuppressLint;

import java.util.TreeMap;

@SuppressLint("DefaultLocale")
public class Request extends TreeMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
