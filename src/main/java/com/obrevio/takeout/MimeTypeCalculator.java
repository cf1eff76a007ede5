package com.obrevio.takeout;

import java.io.File;
import java.net.URLConnection;

/** 파일 경로를 매개변수로 받아서 해당 파일의 MIME 타입을 계산해서 리턴해주는 클래스 */
public class MimeTypeCalculator {
	/**
	 * Looks up by the extension of the last path segment and returns null for unknown types.
	 */
	public static String calc(String path) {
		return URLConnection.getFileNameMap().getContentTypeFor(new File(path).getName());
	}

	public static Boolean isImage(String strType) {
		// A substring test, so any type text containing "image" counts.
		return strType.contains("image");
	}
}
