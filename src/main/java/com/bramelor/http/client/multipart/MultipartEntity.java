package com.bramelor.http.client.multipart;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * A multipart/form-data body in strict mode: the text parts (text/plain, UTF-8) first, then each
 * file as application/octet-stream under its own file name. httpmime does the encoding.
 */
public class MultipartEntity extends HttpEntityWrapper {

	public MultipartEntity(List<NameValuePair> textParts, Map<String, File> fileParts) {
		super(build(textParts, fileParts));
	}

	private static HttpEntity build(List<NameValuePair> textParts, Map<String, File> fileParts) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create()
				.setMode(org.apache.http.entity.mime.HttpMultipartMode.STRICT).setCharset(Consts.UTF_8);
		ContentType text = ContentType.create("text/plain", Consts.UTF_8);
		for (NameValuePair part : textParts) {
			builder.addTextBody(part.getName(), part.getValue(), text);
		}
		for (Map.Entry<String, File> part : fileParts.entrySet()) {
			builder.addBinaryBody(part.getKey(), part.getValue());
		}
		return builder.build();
	}

	/**
	 * The upload progress a ContentBody would report while it is written. No body part reports
	 * any, so it holds nothing.
	 */
	public static class CallBackInfo {
	}
}
