/*
 * Product record filled by setters or from a server JSON object. The keys purId, purName, purType,
 * purDesp, purConsumeRMB, purRechargeRMB and originalPrice are required, and jifen is optional;
 * the validity fields are set only through setters.
 */
package com.fenlalia.jiaxinwifi.main.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品实体类
 *
 */
public class Goods {

	private int id;
	private String name;// 产品名称
	private String purType;//产品类型
	private String desp;// 产品描述
	private double consume;// 购买价格
	private double recharge;
	/**
	 * Read from JSON with getInt, so a fractional value such as 19.9 is truncated to 19 before
	 * being stored as a float.
	 */
	private float originalPrice;//原价
	
	/**
	 * Stays 0 when the JSON has no jifen key.
	 */
	private int score;//积分
	
	private int validityYear;// 有效期（年）
	private int validityMonth;//有效期（月）
	private int validityDay;//有效期（日）
	
	public Goods() {
		super();
	}

	/**
	 * A null object leaves every field at its default. A missing required key or a value of the
	 * wrong type makes the org.json getter throw JSONException, so construction fails.
	 */
	public Goods(JSONObject obj) throws JSONException {
		if(obj != null){
			this.id = obj.getInt("purId");
			this.name = obj.getString("purName");
			this.purType = obj.getString("purType");
			this.desp = obj.getString("purDesp");
			this.consume = obj.getDouble("purConsumeRMB");
			this.recharge = obj.getDouble("purRechargeRMB");
			this.originalPrice = obj.getInt("originalPrice");
			
			//jifen字段不一定存在
			if(obj.has("jifen")){
				this.score = obj.getInt("jifen");
			}
		}
	}
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesp() {
		return desp;
	}

	public void setDesp(String desp) {
		this.desp = desp;
	}

	public double getConsume() {
		return consume;
	}

	public void setConsume(double consume) {
		this.consume = consume;
	}

	public double getRecharge() {
		return recharge;
	}

	public void setRecharge(double recharge) {
		this.recharge = recharge;
	}

	public int getValidityYear() {
		return validityYear;
	}

	public void setValidityYear(int validityYear) {
		this.validityYear = validityYear;
	}

	public int getValidityMonth() {
		return validityMonth;
	}

	public void setValidityMonth(int validityMonth) {
		this.validityMonth = validityMonth;
	}

	public int getValidityDay() {
		return validityDay;
	}

	public void setValidityDay(int validityDay) {
		this.validityDay = validityDay;
	}

	public float getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getPurType() {
		return purType;
	}


	public void setPurType(String purType) {
		this.purType = purType;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

}
