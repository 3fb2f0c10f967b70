/*
 * Reads a file's ZTFilePermissions, and applies given permissions to a file.
 */
package com.bramelor.zip;

import java.io.File;

public interface ZTFilePermissionsStrategy {

	public abstract ZTFilePermissions getPermissions(File file);

	
	public abstract void setPermissions(File file, ZTFilePermissions permissions);

}
