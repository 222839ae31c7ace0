// Stand-in for the UMS payment plug-in (com.lanvilio.umspay, an outside billing service): the
// signed-in plug-in user. Nobody signs in to the stand-in, so the current session is empty.
package com.lanvilio.umspay.other;

public class UserSession {

	public static UserSession current = new UserSession(null, null, null);

	private String loginName;
	private String userNo;
	private String realName;

	public UserSession(String loginName, String userNo, String realName) {
		this.loginName = loginName;
		this.userNo = userNo;
		this.realName = realName;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUserNo() {
		return userNo;
	}

	public String getRealName() {
		return realName;
	}
}
