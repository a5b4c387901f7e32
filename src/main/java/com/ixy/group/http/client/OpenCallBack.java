/*
 * Receives one HttpManager request's outcome: the parsed answer, whatever its code, or a failure
 * code and message.
 */
package com.ixy.group.http.client;

import com.ixy.group.http.api.ResponseData;

public interface OpenCallBack {

    void onSuccess(ResponseData responseData);

    void onFail(int code, String msg);
}
