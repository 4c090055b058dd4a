/*
 * Glide application module that computes one eighth of the maximum heap, in kilobytes, when
 * constructed.
 */
package com.talverex.salepoison;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
	private final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

	public MyGlideModule() {
		int cacheSizeKb = maxMemoryKb / 8;
	}

}
