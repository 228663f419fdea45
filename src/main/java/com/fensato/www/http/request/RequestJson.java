package com.fensato.www.http.request;

/**
 * The same envelope as SuccessJson ({tag, errMsg, data}), parsed with the caller's data type once
 * the tag said success.
 */
public class RequestJson<T> extends SuccessJson<T> {
}
