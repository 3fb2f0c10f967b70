package com.bramelor.zip;

/**
 * The permissions of a file that a ZTFilePermissionsStrategy reads and applies. No strategy is
 * implemented, so it holds none.
 */
public class ZTFilePermissions {
}
