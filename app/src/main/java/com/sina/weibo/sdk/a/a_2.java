/*
 * Holds an app key and redirect URI alongside the scope passed to the superclass constructor.
 */
package com.sina.weibo.sdk.a;

public final class a_2 extends c {
	private final String a;
	private final String b;

	public a_2(String redirectUri, String appKey, String scope){
		super(scope);
		this.a = appKey;
		this.b = redirectUri;
	}
	
}
