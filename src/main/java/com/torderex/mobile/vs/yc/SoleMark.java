/*
 * Derives a device identifier by joining ANDROID_ID with six Build fields and hashing the
 * resulting string with MD5.
 */
package com.torderex.mobile.vs.yc;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 设备的唯一标识：ANDROID_ID 与设备信息的摘要。
 */
public class SoleMark {

	private final Context context;

	public SoleMark(Context context) {
		this.context = context;
	}

	public String getCombinedId() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is joined as the text "null", so the hash still comes out.
		String combined = androidId + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(combined.getBytes(StandardCharsets.UTF_8));
			// Signum 1 reads the digest as a positive number. "%032x" zero-pads, so a digest that
			// starts with a 0x00 byte still gives 32 hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// MD5 is a digest every Java platform must provide, so this wraps a case that should
			// not occur.
			throw new IllegalStateException(e);
		}
	}
}
