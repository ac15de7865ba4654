// 替代 xUtils 2 (com.lidroid.xutils) 的 RequestCallBack：请求回调（主线程）
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Only the two abstract methods; xUtils 2 also has onStart and onLoading hooks.
 */
public abstract class RequestCallBack<T> {
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
