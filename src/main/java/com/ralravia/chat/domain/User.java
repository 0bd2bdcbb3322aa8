/*
 * Carries a logged-in user's credentials, numeric id, user type, profile text fields and class
 * list as a serializable bean with one getter and setter per field. In this code it is read
 * through ChatApplication.getInstance().getUser_2(). MyNewsActivity and PublishActivity send getId
 * and getUsertype as the uid and utype request parameters. StudentTuyaActivity puts getId at the
 * front of a saved answer's file name.
 */
package com.ralravia.chat.domain;

import java.io.Serializable;

/**
 * 登录用户
 */
public class User implements Serializable {

	private String account;
	private String password;
	/**
	 * Zero until set; the id goes into request URLs and file names as its decimal text.
	 */
	private long id;
	/**
	 * Sent as utype next to uid in list and publish requests.
	 */
	private int usertype;
	private String name;
	private String role_name;
	private String email;
	private String mobile;
	private String unit_name;
	private String unit_type_name;
	private String gender;
	private String birthday;
	private String nation_name;
	private String duty_name;
	private String logo;
	private long old_id;
	private String ease_account;
	private String ease_pwd;
	/**
	 * Stored as given, with no copy. Because User is Serializable, GradeClass must be Serializable
	 * too, or writing a User whose classes is set fails.
	 */
	private GradeClass[] classes;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUnit_name() {
		return unit_name;
	}

	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}

	public String getUnit_type_name() {
		return unit_type_name;
	}

	public void setUnit_type_name(String unit_type_name) {
		this.unit_type_name = unit_type_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNation_name() {
		return nation_name;
	}

	public void setNation_name(String nation_name) {
		this.nation_name = nation_name;
	}

	public String getDuty_name() {
		return duty_name;
	}

	public void setDuty_name(String duty_name) {
		this.duty_name = duty_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getOld_id() {
		return old_id;
	}

	public void setOld_id(long old_id) {
		this.old_id = old_id;
	}

	public String getEase_account() {
		return ease_account;
	}

	public void setEase_account(String ease_account) {
		this.ease_account = ease_account;
	}

	public String getEase_pwd() {
		return ease_pwd;
	}

	public void setEase_pwd(String ease_pwd) {
		this.ease_pwd = ease_pwd;
	}

	public GradeClass[] getClasses() {
		return classes;
	}

	public void setClasses(GradeClass[] classes) {
		this.classes = classes;
	}

	/**
	 * Leaves every field at its Java default: null strings and array, and zero id, old_id and
	 * usertype.
	 */
	public User() {
	}

	/**
	 * Fills only the credentials; every other field keeps its default until its setter runs.
	 */
	public User(String account, String password) {
		this.account = account;
		this.password = password;
	}
}
