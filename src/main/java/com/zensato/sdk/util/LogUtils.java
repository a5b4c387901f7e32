package com.zensato.sdk.util;

/** The SDK's log, under the core SDK's tag. */
public class LogUtils extends com.ixy.group.util.LogUtils {
}
