/*
 * Prefixes a string with the context's package name, joined with no separator in between.
 */
package com.raltetix.android.push.service;

import android.content.Context;

public final class PackageNames {
	
	public static String prefixWithPackageName(Context context, String str){
		return new StringBuilder(String.valueOf(context.getPackageName()))
				.append(str)
				.toString();
	}

}
