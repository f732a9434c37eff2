package net.dalrovia.appshare.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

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

	@Rule
	public GreenMailRule greenMail = new GreenMailRule(ServerSetupTest.SMTP.port(3125));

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
		Matcher link = Pattern.compile("://register.htm\\?t=([a-z0-9]+)&amp;e=").matcher(GreenMailUtil.getBody(messages[messages.length - 1]));
		assertTrue(link.find());
		return link.group(1);
	}

	private MockHttpServletRequest register(String udid, String token, String email, String appId) throws Exception {
		return perform("GET", "/register.htm", "udid", udid, "locale", "fr_FR", "token", token, "name", "Fred Friend",
				"email", email, "appId", appId);
	}

	@Test
	public void shareEmailsTheFriendALinkWithTheStoredToken() throws Exception {
		persistenceService.add(new Application("J6App", "J6 App", "d", "t", "http://example.com/j6"));

		MockHttpServletRequest request = share("J6App", "owner6@example.com", "friend6@example.com");

		assertEquals("/WEB-INF/jsp/share_result.jsp", response.getForwardedUrl());
		assertEquals("Email sent", request.getAttribute("result"));
		MimeMessage[] messages = greenMail.getReceivedMessages();
		assertEquals(1, messages.length);
		MimeMessage message = messages[0];
		assertEquals("friend6@example.com", message.getAllRecipients()[0].toString());
		InternetAddress from = (InternetAddress) message.getFrom()[0];
		assertEquals("owner6@example.com", from.getAddress());
		assertEquals("Olly Owner", from.getPersonal());
		assertEquals("Try J6 App", message.getSubject());
		String body = GreenMailUtil.getBody(message);
		assertTrue(body.contains("http://example.com/j6"));
		String token = lastToken();
		assertTrue(body.contains("j6app://register.htm?t=" + token + "&amp;e=friend6@example.com"));
		assertEquals("friend6@example.com", persistenceService.getSuggestion(token).getEmail());
	}

	@Test
	public void aSecondShareKeepsOneSuggestionWithANewToken() throws Exception {
		Application app = storeAndShare("J6Again", "again@example.com", "friend@example.com");
		String first = lastToken();

		share("J6Again", "again@example.com", "friend@example.com");
		String second = lastToken();

		assertNotEquals(first, second);
		assertNull(persistenceService.getSuggestion(first));
		Device device = persistenceService.getDevice("again@example.com-device", false);
		assertEquals(1, persistenceService.getInstallerByEmail("again@example.com", device, app, false).getShares().size());
	}

	@Test
	public void incompleteOrUnknownShareRequests() throws Exception {
		perform("GET", "/share.htm", "udid", "J6Incomplete", "locale", "en_GB", "appId", "J6App", "owner", "o@example.com");
		assertNull(response.getForwardedUrl());
		assertNull(persistenceService.getDevice("J6Incomplete", false));

		MockHttpServletRequest request = share("J6Unknown", "unknown@example.com", "friend@example.com");
		assertEquals("Missing device or application", request.getAttribute("result"));
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

	@Test
	public void aShareThatCannotBeSentAnswers503() throws Exception {
		greenMail.stop();

		storeAndShare("J6Down", "down@example.com", "friend@example.com");

		assertEquals(503, response.getStatus());
		assertNull(response.getForwardedUrl());
	}

	@Test
	public void registerWithTheEmailedTokenAddsTheInstallerOnce() throws Exception {
		Application app = storeAndShare("J7App", "owner7@example.com", "friend7@example.com");
		String token = lastToken();

		MockHttpServletRequest request = register("J7Device", token, "friend7@example.com", "J7App");

		assertEquals("/WEB-INF/jsp/register_result.jsp", response.getForwardedUrl());
		assertEquals("Registered", request.getAttribute("result"));
		Device device = persistenceService.getDevice("J7Device", false);
		Installer installer = persistenceService.getInstallerByEmail("friend7@example.com", device, app, false);
		assertEquals("Fred Friend", installer.getFullName());
		assertEquals("fr_FR", device.getLocale());
		assertEquals(installer.getId(), persistenceService.getSuggestion(token).getRegistration().getId());

		request = register("J7Device", token, "friend7@example.com", "J7App");
		assertEquals("Already registered", request.getAttribute("result"));
		assertEquals(2, persistenceService.getInstallers(app).size());
		// read again from the database, as after a restart
		entityManagerFactory.getCache().evictAll();
		assertEquals(2, persistenceService.getApplication("J7App").getInstallations().size());
	}

	@Test
	public void registerWithAnUnknownTokenOrAnotherAppIdStoresNothing() throws Exception {
		storeAndShare("J7Token", "owner@example.com", "friend@example.com");
		String token = lastToken();

		register("J7BadToken", "unknown", "friend@example.com", "J7Token");
		assertNull(response.getForwardedUrl());
		register("J7BadApp", token, "friend@example.com", "J7App");
		assertNull(response.getForwardedUrl());

		assertNull(persistenceService.getDevice("J7BadToken", false));
		assertNull(persistenceService.getDevice("J7BadApp", false));
		assertNull(persistenceService.getSuggestion(token).getRegistration());
	}
}
