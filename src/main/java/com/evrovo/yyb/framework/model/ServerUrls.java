/*
 * Static getters for the help, rule, disclaimer and payment page addresses on one fixed host.
 * Nothing is built at call time: each getter returns its own constant string, and the teacher
 * variant of the point rules is a separate page.
 */
package com.evrovo.yyb.framework.model;

public class ServerUrls {
	
	public static String getProblemsUrl(){
		return "http://app.example//problems.html";
	}
	
	public static String getUserDescUrl(){
		return "http://app.example//userDesc.html";
	}
	
	public static String getDisclaimerUrl(){
		return "http://app.example//disclaimerDesc.html";
	}
	
	public static String getPayDescUrl(){
		return "http://app.example//payDesc.html";
	}
	
	public static String getUseDescUrl(){
		return "http://app.example//useDesc.html";
	}
	
	public static String getFriendlyLinkUrl(){
		return "http://app.example//friendlyLink.html";
	}
	
	public static String getPointRuleUrl(){
		return "http://app.example//pointRule.html";
	}
	
	public static String getTeacherPointRuleUrl(){
		return "http://app.example//pointRule_teacher.html";
	}

}
