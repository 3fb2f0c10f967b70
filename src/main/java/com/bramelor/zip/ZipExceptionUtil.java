/*
 * Always throws; the return type lets callers write throw rethrow(e).
 */
package com.bramelor.zip;

import java.io.IOException;

class ZipExceptionUtil {
    static ZipException rethrow(IOException e) {
        throw new ZipException(e);
    }
}
