/*
 * Holds the common response envelope, which HttpCallback fills by parsing each HTTP 200 body.
 */
package com.evrovo.yyb.framework.server;

import java.io.Serializable;

public class BaseCallModel implements Serializable {
	public boolean success;
	public String msg;
	public String code;
	public Object obj;
	public Object attributes;
}
