/*
 * Holds one day's visit data: a calendar date split into date, weekday name, month name and year
 * strings, plus an on-demand count, first and last visit times, a list of chart entries and a list
 * of per-farmer visit records, each of which carries its own list of crop entries. The constructor
 * stamps the current date, and setNewDate rebuilds all four date strings from one "d/M/yyyy"
 * string. The plain setters write single fields and do not keep the date parts in step with each
 * other. ondemand gets one of these from RequestLogic and searches its visit records by phone.
 */
package com.bribero.pakistan.ffa.fas;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class objDailyVisit
{
	/**
	 * Formatted as d/M/yyyy with no zero padding, so day 7 of month 3 starts "7/3/"; ondemand
	 * builds its todayDate key the same way.
	 */
	private String date="";
	private String day="";
	private String month="";
	private String year="";
	private String onDemandCount="";
	private String firstVisitTime="";
	private String lastVisitTime="";
	private List<VisitTopChart> chart=new ArrayList<VisitTopChart>();
	private List<objDailyVisitValue> dailyvisit=new ArrayList<objDailyVisitValue>();
	/**
	 * Each instance gets its own formatter objects, built with the default locale and time zone,
	 * so day and month names follow the device language.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("d/M/yyyy"); 
	private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE"); 
	private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM"); 
	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy"); 
	
	/**
	 * Initialises all four date strings from the same Date, so they always describe one moment.
	 */
	public objDailyVisit()
	{
		Date dateobj = new Date();
		this.date=dateFormat.format(dateobj);
		this.day=dayFormat.format(dateobj);
		this.month=monthFormat.format(dateobj);
		this.year=yearFormat.format(dateobj);
	}
	/**
	 * Parses the string and then re-formats it, so unpadded input comes out in normal form.
	 * Because the formatter is lenient by default, "32/1" rolls over into the next month. If
	 * parsing fails, the error is logged and dateobj keeps the current time, so the fields fall
	 * back to today instead of staying unchanged.
	 */
	public void setNewDate(String date)
	{
		Date dateobj = new Date();
		try {
			dateobj = dateFormat.parse(date);
		} catch (ParseException e) {
			Log.d("core",e.getMessage());
		}
		this.date=dateFormat.format(dateobj);
		this.day=dayFormat.format(dateobj);
		this.month=monthFormat.format(dateobj);
		this.year=yearFormat.format(dateobj);
	}
	public String getOnDemandCount() {
		return onDemandCount;
	}
	public void setOnDemandCount(String onDemandCount) {
		this.onDemandCount = onDemandCount;
	}
	public String getFirstVisitTime() {
		return firstVisitTime;
	}
	public void setFirstVisitTime(String firstVisitTime) {
		this.firstVisitTime = firstVisitTime;
	}
	public String getLastVisitTime() {
		return lastVisitTime;
	}
	public void setLastVisitTime(String lastVisitTime) {
		this.lastVisitTime = lastVisitTime;
	}
	
	public List<VisitTopChart> getTopChart() {
		return chart;
	}
	public void setTopChart(List<VisitTopChart> chart) {
		this.chart = chart;
	}
	public String getDay() {
		return day;
	}
	/**
	 * Writes only this field; use setNewDate to keep date, day, month and year consistent.
	 */
	public void setDay(String day) {
		this.day = day;
	}
	public String getMonth() {
		return month;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public List<objDailyVisitValue> getDailyvisit() {
		return dailyvisit;
	}
	public void setDailyvisit(List<objDailyVisitValue> dailyvisit) {
		this.dailyvisit = dailyvisit;
	}
	public String getDate() {
		return date;
	}
	/**
	 * Stores the text as given without updating day, month or year.
	 */
	public void setDate(String date) {
		this.date = date;
	}




	/**
	 * Static nested class, so visit records can be created without an enclosing objDailyVisit. The
	 * string fields default to "" instead of null, so calls such as getPh().equals(...) in
	 * ondemand work on records whose phone was never set.
	 */
	public static class objDailyVisitValue 
	{  
		private long id=0;
		private String da="";//date
		private long ac=0;// acreage
		private String te="";//time entry
		private String fi="";// farmer id
		private String na="";//name
		private String cs="";//custom id
		private String ad="";//address
		private String ph="";//phone
		private String la="";//lat
		private String ln="";//lng
		private String lv="";//loc age
		private String av="";//avg speed
		private String re="";
		private  String resp="";// Response type
		private  String respd="";//details
		private  String respb="";//biz outcome
		private  String respo="";//total outcome
		/**
		 * Its element type is an inner (non-static) class, so each entry must be created from an
		 * existing objDailyVisit instance, as outer.new objDailyVisitCropValue().
		 */
		private List<objDailyVisitCropValue>  cr=new ArrayList<objDailyVisitCropValue>();
		public long getId() {
			return id;
		}
		public void setId(long id) {
			this.id = id;
		}
		public String getDa() {
			return da;
		}
		public void setDa(String da) {
			this.da = da;
		}
		public List<objDailyVisitCropValue> getCr() {
			return cr;
		}
		public void setCr(List<objDailyVisitCropValue> cr) {
			this.cr = cr;
		}
		public long getAc() {
			return ac;
		}
		public void setAc(long ac) {
			this.ac = ac;
		}
		public String getTe() {
			return te;
		}
		public void setTe(String te) {
			this.te = te;
		}
		public String getFi() {
			return fi;
		}
		public void setFi(String fi) {
			this.fi = fi;
		}
		public String getNa() {
			return na;
		}
		public void setNa(String na) {
			this.na = na;
		}
		public String getCs() {
			return cs;
		}
		public void setCs(String cs) {
			this.cs = cs;
		}
		public String getAd() {
			return ad;
		}
		public void setAd(String ad) {
			this.ad = ad;
		}
		public String getPh() {
			return ph;
		}
		public void setPh(String ph) {
			this.ph = ph;
		}
		public String getLa() {
			return la;
		}
		public void setLa(String la) {
			this.la = la;
		}
		public String getLn() {
			return ln;
		}
		public void setLn(String ln) {
			this.ln = ln;
		}
		public String getLv() {
			return lv;
		}
		public void setLv(String lv) {
			this.lv = lv;
		}
		public String getRe() {
			return re;
		}
		public void setRe(String re) {
			this.re = re;
		}
		public String getAv() {
			return av;
		}
		public void setAv(String av) {
			this.av = av;
		}
		public String getResp() {
			return resp;
		}
		public void setResp(String resp) {
			this.resp = resp;
		}
		public String getRespd() {
			return respd;
		}
		public void setRespd(String respd) {
			this.respd = respd;
		}
		public String getRespb() {
			return respb;
		}
		public void setRespb(String respb) {
			this.respb = respb;
		}
		public String getRespo() {
			return respo;
		}
		public void setRespo(String respo) {
			this.respo = respo;
		}
		
	}
	
	
	
	/**
	 * Non-static inner class: every instance holds a reference to the objDailyVisit that created
	 * it.
	 */
	public  class objDailyVisitCropValue 
	{
		private String crop="";//crop id
		private int acreage=0;//crop acre
		/**
		 * Boxed Boolean that starts as false but accepts null through the setter.
		 */
		private Boolean status=false;
		public String getCrop() {
			return crop;
		}
		public void setCrop(String crop) {
			this.crop = crop;
		}
		public int getAcreage() {
			return acreage;
		}
		public void setAcreage(int acreage) {
			this.acreage = acreage;
		}
		public Boolean getStatus() {
			return status;
		}
		public void setStatus(Boolean status) {
			this.status = status;
		}
		
	}
	
	
	/**
	 * Non-static inner class whose two fields start as null, unlike the "" defaults used elsewhere
	 * in this file.
	 */
	public class VisitTopChart 
	{
		private String territory;
		private String time;
		public String getTerritory() {
			return territory;
		}
		public void setTerritory(String territory) {
			this.territory = territory;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
	}
	

}
