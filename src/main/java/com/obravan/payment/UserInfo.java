package com.obravan.payment;

/**
 * Plain holder of member id, experience and pay amount, set in the constructor and changeable
 * through setters; payAmount is a float here, unlike the double in OrderInfo.
 */
public class UserInfo {
	private int memberId;
	private int exp;
	private float payAmount;

	public UserInfo(int memberId, int exp, float payAmount) {
		this.memberId = memberId;
		this.exp = exp;
		this.payAmount = payAmount;
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public float getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(float payAmount) {
		this.payAmount = payAmount;
	}
}
