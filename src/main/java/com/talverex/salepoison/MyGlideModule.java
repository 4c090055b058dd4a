package com.talverex.salepoison;

import d.b.a.p.a_2;

public class MyGlideModule extends a_2 {
	/**
	 * Heap ceiling in KB. For example, 268435456 bytes gives 262144.
	 */
	private final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

	public MyGlideModule() {
		int cacheSizeKb = maxMemoryKb / 8;
	}

}
