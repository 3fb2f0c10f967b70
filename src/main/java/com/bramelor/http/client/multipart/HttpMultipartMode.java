/*
 * Enumerates the two multipart modes, STRICT and BROWSER_COMPATIBLE.
 */
package com.bramelor.http.client.multipart;

public enum HttpMultipartMode {
    STRICT,    
    
    BROWSER_COMPATIBLE    
    
}
