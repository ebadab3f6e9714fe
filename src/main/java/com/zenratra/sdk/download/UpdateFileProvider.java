/*
 * FileProvider subclass adding no behaviour; onCreate defers to the parent.
 */
package com.zenratra.sdk.download;

import androidx.core.content.FileProvider;

/**
 * 7.0之上自动安装文件保护类
 */
public class UpdateFileProvider extends FileProvider {

	@Override
	public boolean onCreate() {
		return super.onCreate();
	}
}
