/*
 * Bundles everything needed to send one message to a single receiver: subject, body, the SMTP
 * host, and the sender's login name and password, all set once by the constructor and read back
 * through getters.
 */
package com.brisavik.development.core.commons.model;

/**
 * One mail to one receiver, with the SMTP host and the sender's account.
 */
public class Mail {
	private final String receiver;
	private final String subject;
	private final String body;
	private final String host;
	private final String sender;
	private final String password;

	/**
	 * All six values are strings, so the compiler cannot catch arguments given in the wrong order;
	 * the order is receiver, subject, body, host, sender, password.
	 */
	public Mail(String receiver, String subject, String body, String host, String sender, String password) {
		this.receiver = receiver;
		this.subject = subject;
		this.body = body;
		this.host = host;
		this.sender = sender;
		this.password = password;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getHost() {
		return host;
	}

	public String getSender() {
		return sender;
	}

	public String getPassword() {
		return password;
	}
}
