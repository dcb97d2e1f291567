/*
 * Pairs startActivityForResult calls with handlers. sendRequest stores the Request and handler
 * under a fresh request code and passes that code to the started activity as an extra; the calling
 * activity must forward its onActivityResult here. The started activity reads its parameters with
 * getRequest and leaves a Response with deliverResult. When the result arrives, the handler
 * receives the result code, request, stored response and intent, and the entry is removed. All
 * state is static and shared by every caller.
 */
package cn.telderex.android.appfuse.common;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import java.util.Iterator;
import java.util.Map;

/**
 * 请求处理器，主要实现添加请求而等待处理结果以及处理结果
 */
public class RequestHandler {
	/** 避免出现重复的编码，需要一个基础的可以累积的初始值 */
	public static int currentReqCode = 1;
	/**
	 * Extra key that carries the request code to the started activity.
	 */
	public static final String REQUEST_CODE = "REQUEST_CODE";

	static class ReqEntry {
		public ReqEntry(Request req, ReponseHandler handler) {
			this.req = req;
			this.handler = handler;
		}

		Request req;
		ReponseHandler handler;
		Response response;
	}

	private static SparseArray<ReqEntry> reqInProcess = new SparseArray<ReqEntry>();

	/**
	 * 发送请求，启动目标activity
	 * 
	 * @param req
	 *            ，请求参数
	 * @param handler
	 *            ，处理器
	 * @param ctx
	 *            ，当前活动的上下文
	 * @param targetActivityClass 目标activity
	 */
	public static void sendRequest(Request req, ReponseHandler handler,Activity ctx, Class targetActivityClass) {

		// Post-increment: the first request uses 1 and leaves 2 for the next, so pending entries
		// get distinct keys.
		final int reqId = currentReqCode++;
		
		ReqEntry entry = new ReqEntry(req, handler);
		reqInProcess.put(reqId, entry);

		Intent it = new Intent(ctx, targetActivityClass);
		if (req != null) {
			Map<String, Object> request = req.getRequest();
			for (Iterator<String> iter = request.keySet().iterator(); iter.hasNext();) {
				String key = iter.next();
				Object value = request.get(key);
				// Only String and Boolean values become extras. Values of other types stay in the
				// stored Request, which getRequest returns.
				if(value instanceof String)
				    it.putExtra(key, (String) value);
				else if(value instanceof Boolean) {
					it.putExtra(key, (Boolean) value);
				}
			}
		}
		// The started activity reads this extra to get its code for getRequest and deliverResult.
		it.putExtra(REQUEST_CODE, reqId);
		ctx.startActivityForResult(it, reqId);
	}
	
	/**
	 * 发送请求，使用给定的intent启动activity
	 * @param req
	 * @param ctx
	 * @param it
	 * @param handler
	 */
	public static void sendRequest(Request req,Activity ctx,Intent it, ReponseHandler handler) {
		
		// Shares the same counter as the other overload. Parameters are not copied into the given
		// intent; they are only kept in the entry.
		final int reqId = currentReqCode++;
		 
		ReqEntry entry = new ReqEntry(req, handler);
		reqInProcess.put(reqId,entry);
		it.putExtra(REQUEST_CODE,reqId);
		ctx.startActivityForResult(it, reqId);
	}

	/**
	 * 持有返回结果
	 * 
	 * @param reqCode
	 * @param resp
	 */
	public static void deliverResult(int reqCode, Response resp) {
		// The code must still be pending, or the lookup gives null and the next line throws. A
		// second call overwrites the earlier response.
		ReqEntry entry = reqInProcess.get(reqCode);
		entry.response = resp;
	}

	/**
	 * 获得请求参数
	 * @param reqCode
	 * @return
	 */
	public static Request getRequest(int reqCode) {
		ReqEntry reqEntry = reqInProcess.get(reqCode);
		return reqEntry != null ? reqEntry.req : null;
	}

	/**
	 * 处理结果
	 * 
	 * @param reqCode
	 * @param resultCode  返回码
	 * @param data
	 */
	public static void onActivityResult(final int reqCode, int resultCode,Intent data) {
		// Unknown codes, such as results from other requests of the activity, are ignored. If
		// deliverResult was never called, the handler receives a null response.
		ReqEntry entry = reqInProcess.get(reqCode);
		if (entry != null) {
			Response response = entry.response;
			if (entry.handler != null) {
				entry.handler.process(resultCode, entry.req, response,data);
			}
			// The entry is removed even when there is no handler, so each code is handled at most
			// once.
			reqInProcess.remove(reqCode);
		}
	}

	/** 响应处理 */
	public interface ReponseHandler {
		/**
		 * 对请求的响应结果进行处理
		 * @param resultCode  返回码
		 * @param request 请求体
		 * @param resp  响应体
		 * @param data 
		 */
		void process(int resultCode, Request request, Response resp,Intent data);
	}

}
