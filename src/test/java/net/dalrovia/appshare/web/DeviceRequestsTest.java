/*
 * Exercises the share and register requests end to end, with GreenMail acting as the SMTP server
 * that receives the invitation emails. A share stores a suggestion under a token and mails the
 * friend a link carrying it; lastToken pulls that token from the newest message, and register
 * presents it back. The helpers derive the owner's udid from the owner's email and send fixed
 * locales, so tests can look the device up and check the stored locale.
 */
package net.dalrovia.appshare.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletResponse;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Device;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;

import org.junit.Rule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * The build's settings point the mail sender at port 3125, where GreenMail takes the messages (3025 is
 * left to a GreenMail standalone that runs for a try by hand).
 */
public class DeviceRequestsTest extends DispatcherServletTestSupport {

	/**
	 * The rule starts the SMTP server before each test and stops it after, so received messages
	 * never carry over between tests.
	 */
	@Rule
	public GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.port(3125));

	/**
	 * Sends a complete share request; the owner-derived udid is the one later getDevice lookups
	 * use.
	 */
	private MockHttpServletRequest share(String appId, String owner, String friend) throws Exception {
		return perform("GET", "/share.htm", "udid", owner + "-device", "locale", "en_GB", "appId", appId,
				"owner", owner, "name", "Olly Owner", "friend", friend);
	}

	/** Stores an application and shares it from owner to friend. */
	private Application storeAndShare(String appId, String owner, String friend) throws Exception {
		Application app = new Application(appId, appId + " name", "d", "t", "i");
		persistenceService.add(app);
		share(appId, owner, friend);
		return app;
	}

	/** The token of the link in the last message received. */
	private String lastToken() {
		MimeMessage[] messages = greenMail.getReceivedMessages();
		// Only the last message is searched, and the pattern expects the ampersand HTML-escaped as
		// it appears in the body; the token is captured as lowercase letters and digits.
		Matcher link = Pattern.compile("://register.htm\\?t=([a-z0-9]+)&amp;e=").matcher(GreenMailUtil.getBody(messages[messages.length - 1]));
		// Asserting first turns a missing link into a test failure instead of an exception from
		// group.
		assertTrue(link.find());
		return link.group(1);
	}

	private MockHttpServletRequest register(String udid, String token, String email, String appId) throws Exception {
		return perform("GET", "/register.htm", "udid", udid, "locale", "fr_FR", "token", token, "name", "Fred Friend",
				"email", email, "appId", appId);
	}

	@Test
	public void shareEmailsTheFriendALinkWithTheStoredToken() throws Exception {
		persistenceService.add(new Application("SharedApp", "Shared App", "d", "t", "http://example.com/shared"));

		MockHttpServletRequest request = share("SharedApp", "sender@example.com", "receiver@example.com");

		assertEquals("/WEB-INF/jsp/share_result.jsp", response.getForwardedUrl());
		assertEquals("Email sent", request.getAttribute("result"));
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(1, messages.length);
		MimeMessage message = messages[0];
		assertEquals("receiver@example.com", message.getAllRecipients()[0].toString());
		InternetAddress from = (InternetAddress) message.getFrom()[0];
		assertEquals("sender@example.com", from.getAddress());
		assertEquals("Olly Owner", from.getPersonal());
		assertEquals("Try Shared App", message.getSubject());
		String body = GreenMailUtil.getBody(message);
		assertTrue(body.contains("http://example.com/shared"));
		String token = lastToken();
		// The link scheme is the application id in lower case, so SharedApp gives sharedapp,
		// followed by the token and the friend's address.
		assertTrue(body.contains("sharedapp://register.htm?t=" + token + "&amp;e=receiver@example.com"));
		// The token in the mail must be the key of the suggestion stored for the friend.
		assertEquals("receiver@example.com", persistenceService.getSuggestion(token).getEmail());
	}

	@Test
	public void aSecondShareKeepsOneSuggestionWithANewToken() throws Exception {
		Application app = storeAndShare("SharedTwice", "again@example.com", "friend@example.com");
		String first = lastToken();

		share("SharedTwice", "again@example.com", "friend@example.com");
		String second = lastToken();

		// A repeated share replaces the token: the old one no longer finds a suggestion, and the
		// owner's installer still holds a single share.
		assertNotEquals(first, second);
		assertNull(persistenceService.getSuggestion(first));
		Device device = persistenceService.getDevice("again@example.com-device", false);
		assertEquals(1, persistenceService.getInstallerByEmail("again@example.com", device, app, false).getShares().size());
	}

	@Test
	public void incompleteOrUnknownShareRequests() throws Exception {
		// Without name and friend the request renders no view and creates no device.
		perform("GET", "/share.htm", "udid", "IncompleteDevice", "locale", "en_GB", "appId", "SharedApp", "owner", "o@example.com");
		assertNull(response.getForwardedUrl());
		assertNull(persistenceService.getDevice("IncompleteDevice", false));

		// An unknown application id still sets a result message but sends no mail.
		MockHttpServletRequest request = share("NoSuchApp", "unknown@example.com", "friend@example.com");
		assertEquals("Missing device or application", request.getAttribute("result"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void aShareThatCannotBeSentAnswers503() throws Exception {
		// Stopping the server first makes sending fail, which the share answers with 503 and no
		// view.
		greenMail.stop();

		storeAndShare("UnsentApp", "down@example.com", "friend@example.com");

		assertEquals(HttpServletResponse.SC_SERVICE_UNAVAILABLE, response.getStatus());
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void registerWithTheEmailedTokenAddsTheInstallerOnce() throws Exception {
		Application app = storeAndShare("RegisteredApp", "proposer@example.com", "newcomer@example.com");
		String token = lastToken();

		MockHttpServletRequest request = register("FriendDevice", token, "newcomer@example.com", "RegisteredApp");

		assertEquals("/WEB-INF/jsp/register_result.jsp", response.getForwardedUrl());
		assertEquals("Registered", request.getAttribute("result"));
		Device device = persistenceService.getDevice("FriendDevice", false);
		Installer installer = persistenceService.getInstallerByEmail("newcomer@example.com", device, app, false);
		assertEquals("Fred Friend", installer.getFullName());
		assertEquals("fr_FR", device.getLocale());
		assertEquals(installer.getId(), persistenceService.getSuggestion(token).getRegistration().getId());

		// The same token again is reported as already registered; the two installers counted are
		// the owner, created by the share, and the friend.
		request = register("FriendDevice", token, "newcomer@example.com", "RegisteredApp");
		assertEquals("Already registered", request.getAttribute("result"));
		assertEquals(2, persistenceService.getInstallers(app).size());
		// read again from the database, as after a restart
		entityManagerFactory.getCache().evictAll();
		// The installations collection must hold both installers when loaded fresh, not just in
		// the cached objects.
		assertEquals(2, persistenceService.getApplication("RegisteredApp").getInstallations().size());
	}

	@Test
	public void registerWithAnUnknownTokenOrAnotherAppIdStoresNothing() throws Exception {
		storeAndShare("TokenApp", "owner@example.com", "friend@example.com");
		String token = lastToken();

		// An unknown token, and then a valid token sent with another application id, are both
		// rejected without a view, creating no device and leaving the suggestion unregistered.
		register("BadTokenDevice", "unknown", "friend@example.com", "TokenApp");
		assertNull(response.getForwardedUrl());
		register("OtherAppDevice", token, "friend@example.com", "RegisteredApp");
		assertNull(response.getForwardedUrl());

		assertNull(persistenceService.getDevice("BadTokenDevice", false));
		assertNull(persistenceService.getDevice("OtherAppDevice", false));
		assertNull(persistenceService.getSuggestion(token).getRegistration());
	}
}
