package com.bramelor.http.client.multipart.content;

import com.bramelor.http.client.multipart.MultipartEntity;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body part: it streams its own bytes, may name a source file, and accepts a progress
 * callback from the owning MultipartEntity.
 */
public interface ContentBody extends ContentDescriptor {

	/**
	 * Writes the entity content out to the output stream.
	 * 
	 * @param out
	 *            the output stream to write entity content to
	 * @throws IOException
	 *             if an I/O error occurs
	 */
	void writeTo(OutputStream out) throws IOException;

	/**
	 * Returns the filename associated with this body part ostensibly the file
	 * name that was associated with the original source of the entity.
	 * 
	 * @return the filename or {@code null} if unknown.
	 */
	public String getFilename();

	/**
	 * 设置回调接口
	 * 
	 * @param callBackInfo
	 */
	public void setCallBackInfo(MultipartEntity.CallBackInfo callBackInfo);

}
