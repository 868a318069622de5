/*
 * A callback with no arguments. WebPageFragment runs it on the main thread when the page asks to
 * close.
 */
package com.garreren.base.util;

/**
 * 无参数的动作回调
 */
public interface IActionHandler {
    public void Callback();
}
