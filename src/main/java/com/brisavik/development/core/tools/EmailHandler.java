/*
 * Builds one MIME email per instance by calling setters on a JavaMail message, then delivers it
 * over an SMTP Transport. Construction writes SMTP settings into the JVM-wide system properties,
 * obtains the default Session, and creates the Transport and an empty message and multipart. This
 * must happen before any setter is used. Delivery is either synchronous through send(host, origin,
 * password), or asynchronous: the static sendEmail helpers store host, account and password in
 * fields and call start(), and run() then calls send(). Almost every failure is printed to stdout
 * rather than thrown, so callers learn of problems only through send's boolean result.
 */
package com.brisavik.development.core.tools;

import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.commons.model.Mail;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
* MAIL HANDLER WRAPPER
*/
public class EmailHandler extends Thread {

	/**
	 * Points at the System properties object itself, so every value written through it is visible
	 * JVM-wide and outlives this instance.
	 */
	private Properties emailProperties;
	private Session session;
	private Transport transport;
	private Message message;
	private Multipart multipart;
    private String senderHost;
    private String senderEmail;
    private String senderPass;
    
    /**
     * Shared instance handed out by getInstance and initialize; whichever of the two runs first
     * creates it.
     */
    private static EmailHandler handler;
    /**
     * Read when the class loads and replaced whenever the ProjectProperties constructor runs; the
     * static sendEmail(email, body, subject) reads its sender, host and credentials from here.
     */
    private static ProjectProperties props = ProjectProperties.getInstance();
    
    /**
     * Does nothing once a handler exists, so only the first call's properties become the shared
     * handler.
     */
    public static void initialize(ProjectProperties props) {
    	if (handler == null) {
    		handler = new EmailHandler(props);
    	}
    }
    
	/**
	 * Only replaces the static props; session, transport, message and multipart stay null on this
	 * instance.
	 */
	public EmailHandler(ProjectProperties props) {
		EmailHandler.props = props;
	}
	
	/**
	 * Lazily creates the shared handler with debug output off and the default SMTP settings.
	 */
	public static EmailHandler getInstance() {
		if (handler == null) {
			handler = new EmailHandler(false);
		}
		return handler;
	}
 
	/**
	 * Uses the default properties: SMTP on port 587,
	 * starttls "none" and authentication "password".
	 * */	
	public EmailHandler (boolean isValid) {
		// initialize email properties
		initializeEmailProperties();
		// initialize session, transport and message
		initializeSession(isValid);		
		// Body parts accumulate here across addMessageContent(String) and addAttachment calls and
		// are sent together.
		multipart = new MimeMultipart();
    }
	
	/**
	 * Uses SMTP on port 587 with the given authentication and starttls settings.
	 * */
	public EmailHandler(boolean isValid, String auth, String starttls) {
		// The port is fixed at 587; auth and starttls are passed through as the strings
		// "true"/"false" that JavaMail reads.
		initializeEmailProperties("smtp", starttls, "587", auth);
		// initialize session, transport and message
		initializeSession(isValid);
		multipart = new MimeMultipart();
	}
	
	public void initializeEmailProperties(String protocol, String startTls, 
			String port, String authentication) {
        
		// Writes into the global system properties rather than a private copy, so later instances
		// overwrite these keys for every user of them.
		emailProperties = System.getProperties();
		emailProperties.put("mail.transport.protocol", protocol);
		emailProperties.setProperty("mail.smtp.starttls.enable", startTls);
		emailProperties.setProperty("mail.smtp.port", port);
		emailProperties.setProperty("mail.smtp.auth", authentication);
    }
	
	/**
	 * Same as the four-argument version, but also sets mail.smtp.host.
	 */
	public void initializeEmailProperties(String protocol, String startTls, 
			String port, String authentication, String host) {
        
		emailProperties = System.getProperties();
		emailProperties.put("mail.transport.protocol", protocol);
		emailProperties.setProperty("mail.smtp.starttls.enable", startTls);
		emailProperties.setProperty("mail.smtp.port", port);
		emailProperties.setProperty("mail.smtp.auth", authentication);
		emailProperties.setProperty("mail.smtp.host", host);
    }
	
	/**
	 * isValid = 
	 *  FALSE: the session will not print debug information
	 *  TRUE: the session will print debug information
	 * */
	public void initializeSession(boolean isValid) {
		
		// Falls back to the defaults so that a Session is never built from null properties.
		if (this.emailProperties == null) {
			this.initializeEmailProperties();
		}

		// getDefaultInstance returns the JVM-wide default session, which is created from the
		// properties passed on the first call only.
		this.setSession(Session.getDefaultInstance(emailProperties, null));
		
		try {
			// On failure the transport stays null, and a later send then fails inside its try
			// block and returns false.
			this.setTransport(session.getTransport("smtp"));
		} catch (NoSuchProviderException e) {
			System.out.println("EmailHandler.initializeSession() NoSuchProviderException ERROR: "+e);
		}
		
		session.setDebug(isValid);
		
		// The message is bound to this session and is the one object that all of the setters below
		// modify.
		this.setMessage(new MimeMessage(session));
	}
	
	// setter and getter methods
	public void setSession(Session session) {
		this.session = session;
	}
	public Session getSession() {
		return this.session;
	}
	
	public void setTransport(Transport transport) {
		this.transport = transport;
	}
	public Transport getTransport() {
		return this.transport;
	}
	
	public void setMessage(Message message) {
		this.message = message;
	}
	public Message getMessage() {
		return this.message;
	}
	
	public void setSender(String senderAddress) {
		try {
			message.setFrom(new InternetAddress(senderAddress));
		} catch (AddressException e) {
			System.out.println("EmailHandler.setSender() AddressException ERROR: "+e);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setSender() MessagingException ERROR: "+e);
		}
	}
	
	public void setSender(String senderAddress, boolean strict) {
		try {
			// With strict set to true, the address must follow RFC 822 syntax exactly; with false,
			// parsing is more lenient.
			message.setFrom(new InternetAddress(senderAddress, strict));
		} catch (AddressException e) {
			System.out.println("EmailHandler.setSender(String, boolean) AddressException ERROR: "+e);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setSender(String, boolean)) MessagingException ERROR: "+e);
		}
	}
	
	public void setSender(String senderAddress, String mask) {
		try {
			// The mask becomes the personal display name shown next to the address; encoding that
			// name can raise UnsupportedEncodingException.
			message.setFrom(new InternetAddress(senderAddress, mask));
		} catch (AddressException e) {
			System.out.println("EmailHandler.setSender(String, String) AddressException ERROR: "+e);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setSender(String, String)) MessagingException ERROR: "+e);
		} catch (UnsupportedEncodingException e) {
			System.out.println("EmailHandler.setSender(String, String) UnsupportedEncodingException ERROR: "+e);
		}
	}
	
	public void setMainRecipients(List<String> addressList) {
		setRecipients(addressList, Message.RecipientType.TO);
	}
	
	public void setCopiedRecipients(List<String> addressList) {
		setRecipients(addressList, Message.RecipientType.CC);
	}
	
	public void setHeader(String headerName, String headerValue) {
		try {
			// addHeader appends another value, so calling this twice with the same name leaves
			// both headers on the message.
			message.addHeader(headerName, headerValue);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setHeader() MessagingException ERROR: "+e);
		}
	}
	
	public void setSubject(String subject) {
		try {
			message.setSubject(subject);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setSubject() MessagingException ERROR: "+e);
		}
	}
	
	public void addMessageContent(String content, String type) {
		try {
			// Replaces the message body outright, including any multipart built earlier; whichever
			// content call runs last decides what is sent.
			message.setContent(content, type);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.addMessageContent() MessagingException ERROR: "+e);
		}
	}
	
	public void setSentDate(Date sentDate) {
		try {
			message.setSentDate(sentDate);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setSentDate() MessagingException ERROR: "+e);
		}
	}
	
	public void addMessageContent(String content) {
		try {
			MimeBodyPart bodyPart = new MimeBodyPart();
			bodyPart.setText(content);
			multipart.addBodyPart(bodyPart);
			// The multipart is set again after each part is added, so the message always holds
			// every part collected so far.
			message.setContent(multipart);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.addMessageContent() MessagingException ERROR: "+e);
		}
	}
	
	public void addAttachment(String file) {
		try {
			MimeBodyPart bodyPart = new MimeBodyPart();
			FileDataSource fds = new FileDataSource(file);
			bodyPart.setDataHandler(new DataHandler(fds));
			// The attachment name is the last element of the path; the file itself is read only
			// when the message is sent.
			bodyPart.setFileName(fds.getName());
			multipart.addBodyPart(bodyPart);
			message.setContent(multipart);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.addAttachment() MessagingException ERROR: "+e);
		}
	}
	
	public void setSenderHost(String senderHost) {
		this.senderHost = senderHost;
	}
	
	public void setSenderEmail(String senderEmail) {
		this.senderEmail = senderEmail;
	}
	
	public void setSenderPass(String senderPass) {
		this.senderPass = senderPass;
	}
	
	
	/**
	 * Connects, sends to every TO and CC recipient and closes; any exception, including one from a
	 * null transport, is logged and gives false.
	 */
	public boolean send(String host, String origin, String password) {
		boolean isSuccess = false;
		try {
			transport.connect(host, origin, password);
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
			isSuccess = true;
		}catch (Exception e) {
			System.out.println("EmailHandler.send() Exception ERROR: "+e);
			e.printStackTrace();
			// A send that failed after connecting still closes the connection.
			try {
				// Errors from this close are ignored, so send still returns false rather than
				// throwing.
				transport.close();
			} catch (Exception closeError) {
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Same flow as send(host, origin, password), but it uses the senderHost, senderEmail and
	 * senderPass fields, which must be set before the call or before start().
	 */
	public boolean send() {
		boolean isSuccess = false;
		try {
			System.out.println("EmailHandler.send() "+this.senderHost);
			System.out.println("EmailHandler.send() "+this.senderEmail);
			transport.connect(this.senderHost, this.senderEmail, this.senderPass);
			transport.sendMessage(message, message.getAllRecipients());
			transport.close();
			isSuccess = true;
		}catch (Exception e) {
			System.out.println("EmailHandler.send() Exception ERROR: "+e);
			e.printStackTrace();
			// A send that failed after connecting still closes the connection.
			try {
				transport.close();
			} catch (Exception closeError) {
			}
		}
		
		return isSuccess;
	}
	
	// initialize email properties
	private void initializeEmailProperties() {
		// Defaults: SMTP on port 587, with the literal values "none" for starttls and "password"
		// for auth.
		this.initializeEmailProperties("smtp", "none", "587", "password");
	}
	
	
	// method to handle setting recipients for both "TO" and "CC" type recipients
	private void setRecipients(List<String> addressList, Message.RecipientType recipientsType) {
		try {
			// Stops at the first address that fails; recipients added before it stay on the
			// message. A null list throws NullPointerException out of the loop.
			for (String address : addressList) {
				message.addRecipient(recipientsType, new InternetAddress(address));
			}
		} catch (AddressException e) {
			System.out.println("EmailHandler.setRecipients() AddressException ERROR: "+e);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.setRecipients() MessagingException ERROR: "+e);
		}
	}
	
	/**
	 * Builds a sample message, then sends a test through the seven-argument sendEmail, which
	 * returns as soon as its thread starts.
	 */
	public static void main (String[] args) {
		// SAMPLE: email test server
		EmailHandler emailHandler = new EmailHandler(false);
		
		// ADDRESS LIST
		List<String> addressList = new ArrayList<>();
		addressList.add("recipient@mail.example");
		emailHandler.setMainRecipients(addressList);
		
		List<String> copyList = new ArrayList<>();
		copyList.add("copy@mail.example");
		emailHandler.setCopiedRecipients(copyList);
		
		// set sender
		emailHandler.setSender("sender@mail.example");
		
		// SUBJECT
		emailHandler.setSubject("We are now live!");
		
		// MESSAGE CONTENT
		emailHandler.addMessageContent(
				"<html lang=\"en\"><head><meta charset=\"UTF-8\"><meta http-equiv=\"Content-Type\" content=\"text/html charset=UTF-8\"/>"+
				    "<title>Showcase</title><style type=\"text/css\">"+ 
				    "@font-face{font-family: Gilroy; src: url(http://www.media.example/assets/fonts/" +
				    "Gilroy-Regular.otf);}"+
				    "*, html, body{background-color: #F17944;}</style></head>"+
				    "<body style=\"background-color: #F17944; height: 100vh\" bgcolor=\"#F17944\">"+
				    	"<table style=\"width: 80%; padding: 70px 0;\" align=\"center\">"+
				    	    "<tbody><tr><td style=\"text-align: center;\">"+
				    	    	"<a href=\"https://www.facebook.com/examplepage/\" target=\"_blank\" "+
				    	    		"style=\"color: #fff; padding: 0 5px; font-size: 20px; text-decoration: none;\">"+
				    	    		"<img src=\"http://www.media.example/images/facebook.png\" alt=\"\" width=\"3%\" "+
				    	    			"style=\"width: 3% !important; max-width: 3% !important\">"+"</a><a href=\"https://twitter.com/examplepage\" "+
				    	    			"target=\"_blank\" style=\"color: #fff; padding: 0 5px; font-size: 20px; text-decoration: none;\">"+
				    	    		"<img src=\"http://www.media.example/images/twitter.png\" alt=\"\" width=\"3%\" "+
				    	    			"style=\"width: 3% !important; max-width: 3% !important\">"+"</a><a "+
				    	    				"href=\"https://www.instagram.com/examplepage/\" target=\"_blank\" style=\"color: #fff; "+
				    	    					"padding: 0 5px; font-size: 20px; text-decoration: none;\">"+"<img "+
				    	    						"src=\"http://www.media.example/images/instagram.png\" alt=\"\" width=\"3%\" "+
				    	    							"style=\"width: 3% !important; max-width: 3% !important\"></a><br><br>"+"<img src="+
				    	    								"\"http://www.media.example/images/logo.png\" alt=\"\"><br>"+
				    	    								"<br><img src=\"http://www.media.example/images/desktop_2.gif\" alt=\"\">"+
				    	    								"<h2 style=\"font-size: 30px; color: #fff; font-family: Gilroy;\">"+
				    	    										"<p>Engage in stories that excite you.</p>"+
				    	    									"<p>Follow and connect with friends, personalities<br>"+"and celebrities in real time. "+"</p>"+
				    	    									"<p>Be a part of the Digital Content revolution.</p></h2>"+
				    	    								"<a href=\"https://play.google.com/store/apps/details?id=com.example.showcase\">"+
				    	    									"<img src=\"http://www.media.example/images/gp-btn.png\" alt=\"\">"+
				    	    								"</a><br></td></tr></tbody></table></body></html>",
				"text/html; charset=UTF-8");
		
		System.out.println("EmailHandler.main() DONE!");
		
		System.out.println("EmailHandler.main()1 "+System.currentTimeMillis());
		// The arguments map in order to host, account, password, From address, single receiver,
		// subject and body.
		sendEmail("smtp.mail.example",
				  "recipient@mail.example",
				  "PASSWORD", 
				  "recipient@mail.example", 
				  "recipient@mail.example", 
				  "TEST SUBJECT", "TEST BODY");
		System.out.println("EmailHandler.main()2 "+System.currentTimeMillis());
	}
	
	public static void sendEmail(String senderHost, 
			String senderEmail, 
			String senderPass, 
			String senderMask, 
			List<String> receivers,
			List<String> copies,
			String subject,
			String body) {
		// auth and starttls both "true"; every setter runs on the caller's thread, and only the
		// network send happens on the new thread, so this returns before delivery and its outcome
		// is only logged.
		EmailHandler emailHandler = new EmailHandler(false, "true", "true");
		emailHandler.setMainRecipients(receivers);
		emailHandler.setSentDate(new Date());
		emailHandler.setCopiedRecipients(copies);
		emailHandler.setSender(senderMask);
		emailHandler.setSubject(subject);
		emailHandler.addMessageContent(body, "text/html; charset=UTF-8");
		emailHandler.setSenderHost(senderHost);
		emailHandler.setSenderEmail(senderEmail);
		emailHandler.setSenderPass(senderPass);
		
		emailHandler.start();
	}
	
	public static void sendEmail(String senderHost, 
			String senderEmail, 
			String senderPass, 
			String senderMask, 
			List<String> receivers,
			List<String> copies,
			String subject,
			String body,
			String file) {
		EmailHandler emailHandler = new EmailHandler(false, "true", "true");
		emailHandler.setMainRecipients(receivers);
		emailHandler.setSentDate(new Date());
		emailHandler.setCopiedRecipients(copies);
		emailHandler.setSender(senderMask);
		emailHandler.setSubject(subject);
		try {
			MimeBodyPart bodyPart = new MimeBodyPart();
			bodyPart.setContent(body, "text/html; charset=UTF-8");
			// The HTML body goes straight into the multipart without setContent; addAttachment
			// below then sets the multipart on the message, so the body and the file are sent
			// together.
			emailHandler.multipart.addBodyPart(bodyPart);
		} catch (MessagingException e) {
			System.out.println("EmailHandler.sendEmail() MessagingException ERROR: "+e);
		}
		emailHandler.setSenderHost(senderHost);
		emailHandler.setSenderEmail(senderEmail);
		emailHandler.addAttachment(file);
		emailHandler.setSenderPass(senderPass);
		
		emailHandler.start();
	}
	
	public static void sendEmail(String senderHost, 
			String senderEmail, 
			String senderPass, 
			String senderMask, 
			String receiver,
			String subject,
			String body) {
		EmailHandler emailHandler = new EmailHandler(false, "true", "true");
		emailHandler.setSentDate(new Date());
		// Wraps the single receiver in a list so that it goes through the same TO path as the list
		// overloads.
		List<String> receivers = new ArrayList<String>();
		receivers.add(receiver);
		emailHandler.setMainRecipients(receivers);
		emailHandler.setSender(senderMask);
		emailHandler.setSubject(subject);
		emailHandler.addMessageContent(body, "text/html; charset=UTF-8");
		emailHandler.setSenderHost(senderHost);
		emailHandler.setSenderEmail(senderEmail);
		emailHandler.setSenderPass(senderPass);
		
		emailHandler.start();
	}
	
	public static void sendEmail(Mail mail) {
		// The sender's account is also the From address.
		EmailHandler emailHandler = new EmailHandler(false, "true", "true");
		List<String> receivers = new ArrayList<String>();
		// The Mail object supplies exactly one TO recipient and no CC recipients.
		receivers.add(mail.getReceiver());
		emailHandler.setMainRecipients(receivers);
		emailHandler.setSender(mail.getSender());
		emailHandler.setSentDate(new Date());
		emailHandler.setSubject(mail.getSubject());
		emailHandler.addMessageContent(mail.getBody(), "text/html; charset=UTF-8");
		emailHandler.setSenderHost(mail.getHost());
		emailHandler.setSenderEmail(mail.getSender());
		emailHandler.setSenderPass(mail.getPassword());
		
		emailHandler.start();
	}

	public static void sendEmail(String email, String body, String subject) {
		// Unlike the other sendEmail overloads, this one sends on the caller's thread, blocking
		// until send returns, and reports the result to stdout.
		EmailHandler emailHandler = new EmailHandler(false);

		List<String> addressList = new ArrayList<>();
		addressList.add(email);
		emailHandler.setSender(props.getProperty("email.sender"));
		emailHandler.setMainRecipients(addressList);
		
		// SUBJECT
		emailHandler.setSubject(subject);
		emailHandler.addMessageContent(
				body,
				"text/html; charset=UTF-8");

		// The host, account and password come from the email.host, email.origin and email.pw keys
		// of the static props.
		boolean success = emailHandler.send(props.getProperty("email.host"),
											props.getProperty("email.origin"), 
											props.getProperty("email.pw"));

		if (success) {
			System.out.println("EMAIL HANDLER : SUCCESSFULLY SENT EMAIL TO " + email);
		}else {
			System.out.println("EMAIL HANDLER : FAILED TO SEND EMAIL TO " + email);
		}
	}

	@Override
	public void run() {
		// Thread entry point for start(); the boolean result of send() is discarded, so failures
		// appear only in the log.
		this.send();
	}
}
