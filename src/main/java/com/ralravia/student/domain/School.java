/*
 * Holds one school's id, name, email, domain and city. It has a no-argument constructor for
 * filling by setters and a five-argument constructor that sets every field at once; none of the
 * values are checked.
 */
package com.ralravia.student.domain;

/**
 * 学校实体类
 * 
 */
public class School {

	/**
	 * Stays 0 when the no-argument constructor is used and the setter is never called.
	 */
	private long S_School_ID;// 学校id
	private String S_School_name;// 学校名称
	private String S_School_email;// 学校邮箱
	private String S_School_domain;// 学校域名
	private String S_School_location;// 学校所在城市
	
	public School(){
		super();
	}
	
	
	
	/**
	 * Arguments map to fields in declaration order: id, name, email, domain, location; string
	 * arguments may be null, since nothing checks them.
	 */
	public School(long s_School_ID, String s_School_name, String s_School_email,
			String s_School_domain, String s_School_location) {
		super();
		S_School_ID = s_School_ID;
		S_School_name = s_School_name;
		S_School_email = s_School_email;
		S_School_domain = s_School_domain;
		S_School_location = s_School_location;
	}



	public long getS_School_ID() {
		return S_School_ID;
	}

	public void setS_School_ID(long s_School_ID) {
		S_School_ID = s_School_ID;
	}

	public String getS_School_name() {
		return S_School_name;
	}

	public void setS_School_name(String s_School_name) {
		S_School_name = s_School_name;
	}

	public String getS_School_email() {
		return S_School_email;
	}

	public void setS_School_email(String s_School_email) {
		S_School_email = s_School_email;
	}

	public String getS_School_domain() {
		return S_School_domain;
	}

	public void setS_School_domain(String s_School_domain) {
		S_School_domain = s_School_domain;
	}

	/**
	 * Returns the city text exactly as stored, or null if it was never set.
	 */
	public String getS_School_location() {
		return S_School_location;
	}

	public void setS_School_location(String s_School_location) {
		S_School_location = s_School_location;
	}

}
