package com.obrivel.travelhelper.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppUtils {
	/**
	 * Copies until read returns -1. A failing read or write stops the copy and is thrown to the
	 * caller, and neither stream is closed here.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

}
