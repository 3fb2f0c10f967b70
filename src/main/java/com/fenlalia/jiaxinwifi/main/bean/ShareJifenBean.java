/*
 * Holds invite statistics as strings for the inviter and invitee sides. Each value starts at "0",
 * so any count the server leaves out still reads as zero, because JsonUtils.getShareScoreGroup
 * sets only the keys that are present.
 */
package com.fenlalia.jiaxinwifi.main.bean;

public class ShareJifenBean {
	
	private String inviteCount="0";//邀请者总人数　
	
	private String inviteJifenSum="0";//奖励总积分
	
	private String jInviteCount="0";//被邀请者总人数　
	
	private String jInviteJifenSum="0";//奖励总积分

	public String getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(String inviteCount) {
		this.inviteCount = inviteCount;
	}

	public String getInviteJifenSum() {
		return inviteJifenSum;
	}

	public void setInviteJifenSum(String inviteJifenSum) {
		this.inviteJifenSum = inviteJifenSum;
	}

	public String getjInviteCount() {
		return jInviteCount;
	}

	public void setjInviteCount(String jInviteCount) {
		this.jInviteCount = jInviteCount;
	}

	public String getjInviteJifenSum() {
		return jInviteJifenSum;
	}

	public void setjInviteJifenSum(String jInviteJifenSum) {
		this.jInviteJifenSum = jInviteJifenSum;
	}
	
	
}
