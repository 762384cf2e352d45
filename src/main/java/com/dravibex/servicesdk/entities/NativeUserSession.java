package com.dravibex.servicesdk.entities;

public class NativeUserSession {
	private String userId;  //!< system user id

	private String userName = null;//!< system user name

	private String requesttoken = null;

	public Boolean isLogin(){
		if(this.userName != null && !this.userName.isEmpty() &&
				this.userId != null && !this.userId.isEmpty()){
			return  true;
		}else{
			return false;
		}
	}

	/**
	 * 
	 * @return user id stored in GClient science login success
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 
	 * @param userId
	 *            user id stored in GClient science login success
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 
	 * @return user name stored in GClient science login success
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * 
	 * @param userName
	 *            user name stored in GClient science login success
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRequestToken() {
		return  this.requesttoken;
	}

	public void setRequestToken(String token) {
		this.requesttoken = token;
	}

	public String toString() {
		StringBuffer contents = new StringBuffer();
		contents.append(getClass().getName() + " contents: ");
		contents.append(super.toString());
		contents.append("\nuserId: [");
		contents.append(userId);
		contents.append("]");
		contents.append("\nuserName: [");
		contents.append(userName);
		contents.append("]");
		contents.append("\ntoken: [");
		contents.append(requesttoken);
		contents.append("]");
		return contents.toString();
	}

}
