/*
 * Supplies an entry to write into a zip: its path, ZipEntry and content stream.
 */
package com.bramelor.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

public interface ZipEntrySource {

	public abstract String getPath();

	public abstract InputStream getInputStream() throws IOException;

	public abstract ZipEntry getEntry();

}
