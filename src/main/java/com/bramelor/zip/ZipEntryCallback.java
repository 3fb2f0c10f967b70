/*
 * Receives each zip entry together with an input stream of its content.
 */
package com.bramelor.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public interface ZipEntryCallback {

	public abstract void process(InputStream in, ZipEntry zipEntry)
			throws IOException;

}
