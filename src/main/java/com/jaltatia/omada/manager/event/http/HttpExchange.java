/*
 * Mutable holder for one HTTP exchange. It bundles a Spring request with a string body, uploaded
 * files keyed by string, a Netty full response, an operation result, an output stream and
 * multi-valued headers.
 */
package com.jaltatia.omada.manager.event.http;

import com.jaltatia.omada.common.error.OperationResponse;

import io.netty.handler.codec.http.FullHttpResponse;

import java.io.OutputStream;
import java.util.Collection;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.springframework.http.RequestEntity;
import org.springframework.web.multipart.MultipartFile;

@NoArgsConstructor
@Setter
@Getter
public class HttpExchange {
	private RequestEntity<String> request;
	// 文件请求可从中获取用户上传的文件
	private Map<String, MultipartFile> files;
	// 回复的内容
	private FullHttpResponse httpResponse;

	// 操作结果，反映了本次操作是否成功，以及失败的原因是什么
	private OperationResponse operationResponse;
	// 发送给用户的回复内容
	private OutputStream outputStream;
	/**
	 * Each header name maps to a collection, so one name can carry several values.
	 */
	private Map<String, Collection<String>> headers;

	/*
	 * 上传文件类型的请求，可用此构造方法。
	 */
	public HttpExchange(RequestEntity<String> request, Map<String, MultipartFile> files, FullHttpResponse httpResponse) {
		// Only the request, files and response are set here. operationResponse, outputStream and
		// headers stay null until their setters are called.
		this.request = request;
		this.files = files;
		this.httpResponse = httpResponse;
	}
}
