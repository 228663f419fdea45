/*
 * Throwable that carries a raw reply string, so a request task can return it instead of parsing.
 */
package com.fensato.www.http;

public class getJson extends Throwable {

	private static final long serialVersionUID = 1L;
	
	private String strJson;
	
	
	public getJson(String _msg) {
		setStrJson(_msg);
	}


	public String getStrJson() {
		return strJson;
	}


	public void setStrJson(String strJson) {
		this.strJson = strJson;
	}
	
	
}
