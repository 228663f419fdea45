package com.brasanix.mitao.tencent.im;

/** The IM login result, under its own name; the same callback as TencentImManager.LoginCallback. */
public interface LoginCallback extends TencentImManager.LoginCallback {
}
