/*
 * Public fields for a profile reply: a status, a message, and a payload of user details plus lists
 * of content items and suggested apps.
 */
package com.dravibex.gamesdk.network.entities;

import java.util.List;

public class GetProfileResult {

	public int					status;
	public String				message;

	public GetProfileDataResult	resultdata;

	/**
	 * The three nested classes are inner, not static, so each instance needs an enclosing
	 * GetProfileResult, as in result.new ProfileContent().
	 */
	public class GetProfileDataResult {

		public String							username;
		public String							email;
		public String							avatarurl;
		public int								gender;
		public long								gobalance;

		public List<ProfileContent>				content;
		public List<ProfileSuggestAppData>	suggestapp;
	}

	public class ProfileContent {

		public String	title;
		public String	url;
		public String	submitdate;
	}

	public class ProfileSuggestAppData {

		public String	appname;
		public String	androidurl;
		public String	iosurl;
		public String	appicon;
	}
}
