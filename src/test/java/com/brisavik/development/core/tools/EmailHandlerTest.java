/*
 * Sends mail through EmailHandler to a GreenMail SMTP server started fresh for each test, then
 * inspects what was delivered. The tests cover a message built step by step with a copy and an
 * attachment, the static sendEmail forms that deliver in the background, a form that takes its
 * sender and server from settings, and the failures that send reports.
 */
package com.brisavik.development.core.tools;

import static org.junit.jupiter.api.Assertions.*;

import com.brisavik.development.core.commons.ProjectProperties;
import com.brisavik.development.core.commons.model.Mail;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.Message.RecipientType;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// EmailHandler talks SMTP on port 587 of the host it is given; GreenMail listens there.
class EmailHandlerTest {

	/**
	 * Loopback address the server binds and every send targets.
	 */
	private static final String HOST = "127.0.0.1";

	/**
	 * A new server per test, so received messages never carry over between tests.
	 */
	private GreenMail server;

	@TempDir
	Path dir;

	@BeforeEach
	void start() {
		// The port is fixed, so the tests need port 587 free on the loopback address.
		server = new GreenMail(new ServerSetup(587, HOST, "smtp"));
		server.start();
		// The account the handler logs in with; its login and its address are the same sender
		// address.
		server.setUser("sender@mail.test", "sender@mail.test", "secret");
	}

	@AfterEach
	void stop() {
		server.stop();
	}

	/** The copy delivered for an address; the server keeps one copy per recipient. */
	private MimeMessage to(String address) {
		MimeMessage[] messages = server.getReceivedMessagesForDomain(address);
		// A missing delivery fails with the address in the failure message.
		assertTrue(messages.length > 0, address);
		return messages[0];
	}

	@Test
	void buildAndSendAMessage() throws Exception {
		Path file = Files.writeString(dir.resolve("report.txt"), "attached");
		EmailHandler handler = new EmailHandler(false);
		handler.setMainRecipients(List.of("to@mail.test"));
		handler.setCopiedRecipients(List.of("cc@mail.test"));
		handler.setSender("sender@mail.test");
		handler.setSubject("We are live");
		handler.addMessageContent("<h1>Hello</h1>");
		handler.addAttachment(file.toString());
		// send answers true once the server has taken the message.
		assertTrue(handler.send(HOST, "sender@mail.test", "secret"));

		// One copy per recipient: the To address and the Cc address each get one.
		assertEquals(2, server.getReceivedMessages().length);
		MimeMessage message = to("to@mail.test");
		// Both copies carry the same message id, so a single message went to two recipients.
		assertEquals(to("cc@mail.test").getMessageID(), message.getMessageID());
		assertEquals("to@mail.test", message.getRecipients(RecipientType.TO)[0].toString());
		assertEquals("cc@mail.test", message.getRecipients(RecipientType.CC)[0].toString());
		assertEquals("sender@mail.test", message.getFrom()[0].toString());
		assertEquals("We are live", message.getSubject());
		// With an attachment the body is multipart: the HTML text first, then the file, named
		// after the file's own name.
		Multipart parts = (Multipart) message.getContent();
		assertEquals("<h1>Hello</h1>", parts.getBodyPart(0).getContent());
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("attached", GreenMailUtil.getBody(parts.getBodyPart(1)));
	}

	@Test
	void staticFormsSendOnTheirOwnThread() throws Exception {
		Path file = Files.writeString(dir.resolve("list.csv"), "a,b");
		// The static forms return before delivery is done, which is why the loop below waits.
		EmailHandler.sendEmail(HOST, "sender@mail.test", "secret", "sender@mail.test",
				List.of("one@mail.test"), List.of("copy@mail.test"), "Lists", "<p>lists</p>");
		EmailHandler.sendEmail(HOST, "sender@mail.test", "secret", "sender@mail.test",
				List.of("two@mail.test"), List.of(), "File", "<p>file</p>", file.toString());
		EmailHandler.sendEmail(HOST, "sender@mail.test", "secret", "sender@mail.test", "three@mail.test", "One", "<p>one</p>");
		// The Mail holds recipient, subject, body, host, login and password; with no separate
		// sender, the From checked below is the login address.
		EmailHandler.sendEmail(new Mail("four@mail.test", "Mail", "<p>mail</p>", HOST, "sender@mail.test", "secret"));
		// Polls every 100 ms for up to about ten seconds until all five copies are in: two for the
		// first call and one each for the others.
		for (int i = 0; i < 100 && server.getReceivedMessages().length < 5; i++) {
			Thread.sleep(100);
		}
		assertEquals(5, server.getReceivedMessages().length);

		MimeMessage lists = to("one@mail.test");
		assertEquals("Lists", lists.getSubject());
		// Without an attachment the content is the HTML string itself, not a multipart.
		assertEquals("<p>lists</p>", lists.getContent());
		assertTrue(lists.getContentType().startsWith("text/html"));
		assertEquals("copy@mail.test", to("copy@mail.test").getRecipients(RecipientType.CC)[0].toString());
		Multipart attached = (Multipart) to("two@mail.test").getContent();
		assertEquals("<p>file</p>", attached.getBodyPart(0).getContent());
		assertTrue(attached.getBodyPart(0).getContentType().startsWith("text/html"));
		assertEquals("list.csv", attached.getBodyPart(1).getFileName());
		assertEquals("a,b", GreenMailUtil.getBody(attached.getBodyPart(1)));
		assertEquals("<p>one</p>", to("three@mail.test").getContent());
		MimeMessage mail = to("four@mail.test");
		assertEquals("Mail", mail.getSubject());
		assertEquals("sender@mail.test", mail.getFrom()[0].toString());
		assertEquals("<p>mail</p>", mail.getContent());
	}

	@Test
	void sendEmailReadsTheSettings() throws Exception {
		// email.sender becomes the From address checked below, while host, origin and pw supply
		// the server and the account.
		EmailHandler.initialize(new ProjectProperties(new ByteArrayInputStream(
				("email.sender=shop@mail.test\nemail.host=" + HOST + "\nemail.origin=sender@mail.test\nemail.pw=secret").getBytes())));
		// The arguments are recipient, body and subject, in that order, as the checks below show.
		EmailHandler.sendEmail("buyer@mail.test", "<b>thanks</b>", "Receipt");

		MimeMessage message = to("buyer@mail.test");
		assertEquals("shop@mail.test", message.getFrom()[0].toString());
		assertEquals("Receipt", message.getSubject());
		assertEquals("<b>thanks</b>", message.getContent());
	}

	@Test
	void errors() throws Exception {
		EmailHandler nowhere = new EmailHandler(false);
		nowhere.setMainRecipients(List.of("to@mail.test"));
		nowhere.setSubject("lost");
		nowhere.addMessageContent("lost", "text/plain");
		// nothing listens on port 587 of this loopback address
		assertFalse(nowhere.send("127.0.0.2", "sender@mail.test", "secret"));

		EmailHandler handler = new EmailHandler(false);
		// The middle entry is not a valid address.
		handler.setMainRecipients(List.of("good@mail.test", "not an address@", "later@mail.test"));
		handler.setSubject("partial");
		handler.addMessageContent("partial", "text/plain");
		assertTrue(handler.send(HOST, "sender@mail.test", "secret"));
		// send still answers true, yet only the first recipient got a message; the address after
		// the bad one got none.
		assertEquals(1, server.getReceivedMessages().length);
		assertEquals("good@mail.test", server.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}
}
