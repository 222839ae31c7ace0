/*
 * A plain holder filled from the login reply; LoginActivity tests successful before storing the
 * bean in the application and the database.
 */
package com.aldadex.lhmartm.bean;

/**
 * The logged-in member.
 */
public class MemberBean {
	/**
	 * Defaults to false, so a bean whose flag was never set reads as a failed login.
	 */
	private boolean successful;
	private String address;
	private String mail;
	private String memberId;
	private String mid;
	private String mobile;
	private String nickname;
	private String sex;
	public boolean isSuccessful() {
		return successful;
	}
	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
