/*
 * Callback pair a request reports to: a success result or a failure reason.
 */
package com.example.StarVictory.net.listener;

public interface DisposeDataListener {
    //请求成功回调事件处理
    public void onSuccess(Object responseObj);
    //请求失败回调事件处理
    public void onFailure(Object reasonObj);
}
