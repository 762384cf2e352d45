/*
 * Holds sixteen string settings: five identifiers for outside services, three values whose names
 * end in url, and eight flag-like values whose names start with "is". Each value is read and
 * written through a plain getter and setter pair with no checks, and toString lists every field in
 * declaration order. A new instance never has a null field, because every field starts as the
 * empty string, either in its declaration or in the constructor. Only a setter called with null
 * can make a getter return null.
 */
package com.dravibex.gamesdk.network.entities;

public class GetAppConfigResultData {

	/**
	 * These six fields get their empty-string default here, and the other ten get it in the
	 * constructor; either way each field is "" before any setter runs.
	 */
	private String			facebookappid = "";
	private String			googleanalyticid = "";
	private String			googleconversiontrackingid = "";
	private String			appflyerdevkey = "";
	private String			appflyeriosappid = "";
	private String			supporturl;
	private String			eventurl = "";
	private String			newsurl;
	/**
	 * The flag-like values are kept as strings, not booleans, so callers must compare text, and an
	 * unset flag reads as "" rather than false.
	 */
	private String			istrackingeventappflyer;
	private String			isshowwidget;
	private String			isenablefacebook;
	private String			isplaynow;
	private String			isemailregister;
	private String			isphoneregister;
	private String			isclosepayment;
	private String			isenablepushnotification;
	
	/**
	 * Sets the remaining ten fields to "", so that together with the field initializers all
	 * sixteen start empty; dropping a line here would leave that field null.
	 */
	public GetAppConfigResultData() 
	{
		isclosepayment = "";
		isemailregister = "";
		isenablefacebook = "";
		isenablepushnotification = "";
		isphoneregister = "";
		isplaynow = "";
		isshowwidget = "";
		istrackingeventappflyer = "";
		newsurl = "";
		supporturl = "";
	}
	
	public String getAppflyerdevkey() 
	{
		return appflyerdevkey;
	}

	public String getAppflyeriosappid() 
	{
		return appflyeriosappid;
	}

	public String getEventurl() 
	{
		return eventurl;
	}

	public String getFacebookappid() 
	{
		return facebookappid;
	}

	public String getGoogleanalyticid() 
	{
		return googleanalyticid;
	}

	public String getGoogleconversiontrackingid() 
	{
		return googleconversiontrackingid;
	}

	public String getIsclosepayment() 
	{
		return isclosepayment;
	}

	public String getIsemailregister() 
	{
		return isemailregister;
	}

	public String getIsenablefacebook() 
	{
		return isenablefacebook;
	}

	public String getIsenablepushnotification() 
	{
		return isenablepushnotification;
	}

	public String getIsphoneregister() 
	{
		return isphoneregister;
	}

	public String getIsplaynow() 
	{
		return isplaynow;
	}

	public String getIsshowwidget() 
	{
		return isshowwidget;
	}

	public String getIstrackingeventappflyer() 
	{
		return istrackingeventappflyer;
	}

	public String getNewsurl() 
	{
		return newsurl;
	}

	public String getSupporturl() 
	{
		return supporturl;
	}

	/**
	 * Every setter stores the argument exactly as given, including null or an empty string, with
	 * no trimming or validation.
	 */
	public void setAppflyerdevkey(String appflyerdevkey) 
	{
		this.appflyerdevkey = appflyerdevkey;
	}

	public void setAppflyeriosappid(String appflyeriosappid) 
	{
		this.appflyeriosappid = appflyeriosappid;
	}

	public void setEventurl(String eventurl) 
	{
		this.eventurl = eventurl;
	}

	public void setFacebookappid(String facebookappid) 
	{
		this.facebookappid = facebookappid;
	}

	public void setGoogleanalyticid(String googleanalyticid) 
	{
		this.googleanalyticid = googleanalyticid;
	}

	public void setGoogleconversiontrackingid(String googleconversiontrackingid) 
	{
		this.googleconversiontrackingid = googleconversiontrackingid;
	}

	public void setIsclosepayment(String isclosepayment) 
	{
		this.isclosepayment = isclosepayment;
	}

	public void setIsemailregister(String isemailregister) 
	{
		this.isemailregister = isemailregister;
	}

	public void setIsenablefacebook(String isenablefacebook) 
	{
		this.isenablefacebook = isenablefacebook;
	}

	public void setIsenablepushnotification(String isenablepushnotification) 
	{
		this.isenablepushnotification = isenablepushnotification;
	}

	public void setIsphoneregister(String isphoneregister) 
	{
		this.isphoneregister = isphoneregister;
	}

	public void setIsplaynow(String isplaynow) 
	{
		this.isplaynow = isplaynow;
	}

	public void setIsshowwidget(String isshowwidget) 
	{
		this.isshowwidget = isshowwidget;
	}

	public void setIstrackingeventappflyer(String istrackingeventappflyer) 
	{
		this.istrackingeventappflyer = istrackingeventappflyer;
	}

	public void setNewsurl(String newsurl) 
	{
		this.newsurl = newsurl;
	}

	public void setSupporturl(String supporturl) 
	{
		this.supporturl = supporturl;
	}

	/**
	 * Joins every field into one line in declaration order. A fresh instance prints as
	 * "GetAppConfigResultData [facebookappid=, googleanalyticid=, ..." with empty values, and a
	 * field set to null prints as the word null.
	 */
	@Override
	public String toString() 
	{
		return "GetAppConfigResultData [facebookappid=" + facebookappid
				+ ", googleanalyticid=" + googleanalyticid
				+ ", googleconversiontrackingid=" + googleconversiontrackingid
				+ ", appflyerdevkey=" + appflyerdevkey + ", appflyeriosappid="
				+ appflyeriosappid + ", supporturl=" + supporturl
				+ ", eventurl=" + eventurl + ", newsurl=" + newsurl
				+ ", istrackingeventappflyer=" + istrackingeventappflyer
				+ ", isshowwidget=" + isshowwidget + ", isenablefacebook="
				+ isenablefacebook + ", isplaynow=" + isplaynow
				+ ", isemailregister=" + isemailregister + ", isphoneregister="
				+ isphoneregister + ", isclosepayment=" + isclosepayment + "]";
	}
}
