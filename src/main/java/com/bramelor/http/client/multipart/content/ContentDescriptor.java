package com.bramelor.http.client.multipart.content;

/**
 * The MIME type, charset, transfer encoding and length of a body part, as httpmime describes them.
 */
public interface ContentDescriptor extends org.apache.http.entity.mime.content.ContentDescriptor {
}
