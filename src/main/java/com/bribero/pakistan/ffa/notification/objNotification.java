/*
 * Holds one parsed page of notifications: a limit string and a list of objNotificationValues
 * records. Records are an inner class, so each must be created through an objNotification
 * instance, e.g. list.new objNotificationValues(). Every record field starts at zero or an empty
 * string, so a value the parser leaves unset reads as "off" or "none" on the detail screen.
 */
package com.bribero.pakistan.ffa.notification;

import java.util.ArrayList;
import java.util.List;

public class objNotification {

	/**
	 * Kept as one comma-separated string; nothing in this class parses it.
	 */
	private String limit = "20,0";

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	/**
	 * Non-static, so each record keeps a reference to its enclosing objNotification.
	 */
	public class objNotificationValues {
		
		private int id = 0;
		/**
		 * Times are int seconds; the detail screen multiplies by 1000 for Date.
		 */
		private int create_on = 0;
		private int userid = 0;
		private String title = "";
		private String body = "";
		/**
		 * The detail screen treats a flag as set only when it equals 1.
		 */
		private int fas = 0;
		private int meeting = 0;
		private int fieldday = 0;
		private int survey = 0;
		/**
		 * Left empty, the detail screen hides all remark views.
		 */
		private String remarks = "";
		private int last_update = 0;
		/**
		 * User id that the detail screen looks up with getUsersById.
		 */
		private int remarks_by = 0;
		/**
		 * The detail screen shows 2 as approved and 3 as rejected and hides other values.
		 */
		private int status = 0;
		
		public int getId() {
			return id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		public int getCreate_on() {
			return create_on;
		}
		public void setCreate_on(int create_on) {
			this.create_on = create_on;
		}
		public int getUserid() {
			return userid;
		}
		public void setUserid(int userid) {
			this.userid = userid;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getBody() {
			return body;
		}
		public void setBody(String body) {
			this.body = body;
		}
		public String getRemarks() {
			return remarks;
		}
		public void setRemarks(String remarks) {
			this.remarks = remarks;
		}
		public int getLast_update() {
			return last_update;
		}
		public void setLast_update(int last_update) {
			this.last_update = last_update;
		}
		public int getRemarks_by() {
			return remarks_by;
		}
		public void setRemarks_by(int remarks_by) {
			this.remarks_by = remarks_by;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public int getFas() {
			return fas;
		}
		public void setFas(int fas) {
			this.fas = fas;
		}
		public int getMeeting() {
			return meeting;
		}
		public void setMeeting(int meeting) {
			this.meeting = meeting;
		}
		public int getFieldday() {
			return fieldday;
		}
		public void setFieldday(int fieldday) {
			this.fieldday = fieldday;
		}
		public int getSurvey() {
			return survey;
		}
		public void setSurvey(int survey) {
			this.survey = survey;
		}
	}

	/**
	 * Starts as an empty list, so callers can iterate before any parse fills it.
	 */
	private List<objNotificationValues> notifications = new ArrayList<objNotificationValues>();

	public List<objNotificationValues> getNotifications() {
		return notifications;
	}

	/**
	 * Stores the given list itself, so later changes to it show through getNotifications.
	 */
	public void setNotifications(List<objNotificationValues> notifications) {
		this.notifications = notifications;
	}
}
