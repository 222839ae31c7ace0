/*
 * Holds one delivery contact record and checks it against a set of input rules. The static
 * checkers isMoblie, isTel and isZipCode return null for valid input and a message string
 * otherwise. isAdreesBean calls all three, adds presence checks for area, ring line, address and
 * consignee, and joins every message into one newline-led string.
 */
package com.aldadex.lhmartm.bean;

import com.aldadex.lhmartm.utils.Constant;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdreesBean implements Serializable{
       /**
        * Every field starts as an empty string rather than null, so getters return "" until a
        * value is set.
        */
       private  String cid="",consignee="",tel="",mobile="",address ="" ;
       private  String zipcode="",isdefault="",areaName1="",areaName2="",areaCode1="",areaCode2="";
       /**
        * The whole string must match: a 0, then two or three digits, an optional hyphen, then
        * seven or eight digits. For example, 010-12345678 passes and 12345678 fails.
        */
       private static String telp="[0]{1}[0-9]{2,3}-?([0-9]{7,8})";
       /**
        * Under matches() the input must be exactly six digits with a first digit from 1 to 9. For
        * example, 100080 passes and 012345 fails.
        */
       private static String code = "[1-9]\\d{5}(?!\\d)";
     public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
	public String getAreaName1() {
		return areaName1;
	}
	public void setAreaName1(String areaName1) {
		this.areaName1 = areaName1;
	}
	public String getAreaName2() {
		return areaName2;
	}
	public void setAreaName2(String areaName2) {
		this.areaName2 = areaName2;
	}
	public String getAreaCode1() {
		return areaCode1;
	}
	public void setAreaCode1(String areaCode1) {
		this.areaCode1 = areaCode1;
	}
	public String getAreaCode2() {
		return areaCode2;
	}
	public void setAreaCode2(String areaCode2) {
		this.areaCode2 = areaCode2;
	}


	/**
	 * Uses the shared Constant.TEL_PATTERN. A null argument makes Pattern.matcher throw a
	 * NullPointerException.
	 */
	public static String isMoblie(String mobile){
	    	String errString = null;
	    	Pattern pattern=Constant.TEL_PATTERN;
	    	Matcher matcher2=pattern.matcher(mobile);  	
	    	if(!matcher2.matches()){
	    		errString="手机号码输入有误";
	    	}
	    	return errString;
	    }
       public static  String isTel(String tel){
    			String errString = null; 
    			// The pattern is compiled again on every call. An empty string fails the match, so
    			// a blank number yields the message.
    			Pattern pattern=Pattern.compile(telp);
			Matcher matcher2=pattern.matcher(tel);  	
			if(!matcher2.matches()){
				errString="固定电话输入有误";
			}
		return errString;
	    }
	public static  String isZipCode(String tel){
		String errString = null;
		// Null or empty input counts as valid here, unlike the two phone checks.
		if(tel!=null&&!tel.equals("")){
		Pattern pattern=Pattern.compile(code);
		Matcher matcher2=pattern.matcher(tel);  	
		if(!matcher2.matches()){
			errString="邮编输入有误";
		}
		}
	return errString;
}
   public static String isAdreesBean(AdreesBean adreesBean){
	   // The result is "" when everything passes. Each problem is appended after a newline, so any
	   // non-empty result begins with "\n".
	   String errString = "";
	   if(adreesBean.getAreaCode1()==null||adreesBean.getAreaCode1().equals("")){
		   errString+="\n"+"没有选择地区";
	   }
	   if(adreesBean.getAreaCode2()==null||adreesBean.getAreaCode2().equals("")){
		   errString+="\n"+"没有选择环线";
	   }
	   if(adreesBean.getAddress()==null||adreesBean.getAddress().equals("")){
		   errString+="\n"+"地址输入有误";
	   }
		
	   if(adreesBean.getConsignee()==null||adreesBean.getConsignee().equals("")){
		   errString+="\n"+"输入联系人有误";
	   }
           // Counts how many of the two phone checks failed. A message is added only when both
           // fail, so one valid number is enough.
           int inputerror=0;
           String tel = isTel(adreesBean.getTel());
           if(tel!=null){
	   	   inputerror=inputerror+1;
           }
           String moble = isMoblie(adreesBean.getMobile());
           if(moble!=null){
	   	   inputerror=inputerror+1;
          }
  
           String Zip = isZipCode(adreesBean.getZipcode());
           if(Zip!=null){
	   		 // The zip message is appended before any phone messages.
	   		 errString+="\n"+Zip;
          } 
	   // With tel "" and a valid mobile, inputerror is 1, so no phone message is added. With both
	   // invalid, it is 2 and both messages follow.
	   if(inputerror==1){   
	   }else if(inputerror==2){   
		   if(tel!=null){
    			errString+="\n"+tel; 
    		}   
            if(moble!=null){
	   	 errString+="\n"+moble; 
    		}     
	   }
	   return errString;
    }						
				
}
