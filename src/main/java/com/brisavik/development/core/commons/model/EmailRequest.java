/*
 * Mutable holder for an outgoing email: sender, subject, main and copied recipient lists, mail
 * host and password, plus either a command array or a message body with an optional content type.
 * The three constructors fill different subsets of these fields. Any field a constructor skips
 * stays null until a setter fills it. Lists and the array are stored as given, so later changes
 * the caller makes to them show through here.
 */
package com.brisavik.development.core.commons.model;

import java.util.List;

public class EmailRequest {
	/**
	 * Set only by the first constructor or by setExecComm.
	 */
	private String execComm[];
	private String sender;
	private String subject;
	private List<String> mainRecipients;
	private List<String> copiedRecipients;
	private String host;
	private String password;
	private String message;
	/**
	 * Null unless set through the third constructor or setContentType.
	 */
	private String contentType;
	
	/**
	 * Sets the command array and leaves message and contentType null.
	 */
	public EmailRequest(String[] execComm, String sender, String subject, List<String> mainRecipients,
			List<String> copiedRecipients, String host, String password) {
		
		this.execComm = execComm;
		this.sender = sender;
		this.subject = subject;
		this.mainRecipients = mainRecipients;
		this.copiedRecipients = copiedRecipients;
		this.host = host;
		this.password = password;
	}
	
	/**
	 * Sets the message and leaves execComm and contentType null.
	 */
	public EmailRequest(String sender, String subject, List<String> mainRecipients,
			List<String> copiedRecipients, String host, String password, String message) {
		
		this.sender = sender;
		this.subject = subject;
		this.mainRecipients = mainRecipients;
		this.copiedRecipients = copiedRecipients;
		this.host = host;
		this.password = password;
		this.message = message;
	}
	
	/**
	 * Sets every field except execComm, which stays null.
	 */
	public EmailRequest(String sender, String subject, List<String> mainRecipients,
			List<String> copiedRecipients, String host, String password, String message, String contentType) {
		
		this.sender = sender;
		this.subject = subject;
		this.mainRecipients = mainRecipients;
		this.copiedRecipients = copiedRecipients;
		this.host = host;
		this.password = password;
		this.message = message;
		this.contentType = contentType;
	}

	/**
	 * Returns the stored array itself, so changes the caller makes to it alter this request.
	 */
	public String[] getExecComm() {
		return execComm;
	}

	public void setExecComm(String execComm[]) {
		this.execComm = execComm;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public List<String> getMainRecipients() {
		return mainRecipients;
	}

	public void setMainRecipients(List<String> mainRecipients) {
		this.mainRecipients = mainRecipients;
	}

	public List<String> getCopiedRecipients() {
		return copiedRecipients;
	}

	public void setCopiedRecipients(List<String> copiedRecipients) {
		this.copiedRecipients = copiedRecipients;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
