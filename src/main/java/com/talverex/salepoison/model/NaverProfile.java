/*
 * A plain holder for the string fields of a NaverProfile result, from result code and message to
 * profile image.
 */
package com.talverex.salepoison.model;

/**
 * Naver Profile Result Dto
 */
public class NaverProfile {
	
	public String resultcode; 
	public String message;
	public String id;
	public String nickName;
	public String name;
	public String gender;
	public String age;
	public String birthday;
	public String profileImage;
	
}
