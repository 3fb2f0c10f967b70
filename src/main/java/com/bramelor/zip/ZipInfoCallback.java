/*
 * Callback that receives only a zip entry's metadata, without its content.
 */
package com.bramelor.zip;

import java.io.IOException;
import java.util.zip.ZipEntry;

public interface ZipInfoCallback {

	public abstract void process(ZipEntry zipEntry) throws IOException;

}
