package net.dalrovia.appshare.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import net.dalrovia.appshare.command.ApplicationCommand;
import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Device;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ApplicationScreensTest extends DispatcherServletTestSupport {

	@Test
	public void addStoresTheApplication() throws Exception {
		perform("POST", "/addApplication.htm", "id", "J2App", "name", "J2 App", "description", "J2 description",
				"thumbUrl", "http://example.com/j2.png", "iTunesUrl", "http://example.com/j2");

		assertEquals("admin.htm", response.getRedirectedUrl());
		Application app = persistenceService.getApplication("J2App");
		assertEquals("J2 App", app.getName());
		assertEquals("J2 description", app.getDescription());
		assertEquals("http://example.com/j2.png", app.getThumbUrl());
		assertEquals("http://example.com/j2", app.getiTunesUrl());
	}

	@Test
	public void addWithAnEmptyIdOrNameStoresNothing() throws Exception {
		int before = persistenceService.getApplications().size();

		perform("POST", "/addApplication.htm", "id", "", "name", "J2 Nameless");
		assertEquals("admin.htm", response.getRedirectedUrl());
		perform("POST", "/addApplication.htm", "id", "J2Empty", "name", "");
		assertEquals("admin.htm", response.getRedirectedUrl());

		assertEquals(before, persistenceService.getApplications().size());
	}

	@Test
	public void editPrefillsTheFormAndSavesTheChanges() throws Exception {
		persistenceService.add(new Application("J3App", "J3 App", "d", "t", "i"));

		MockHttpServletRequest request = perform("GET", "/editApplication.htm", "appId", "J3App");
		assertEquals("/WEB-INF/jsp/applicationForm.jsp", response.getForwardedUrl());
		assertEquals("J3 App", ((ApplicationCommand) request.getAttribute("command")).getName());

		perform("POST", "/editApplication.htm", "id", "J3App", "name", "J3 Renamed", "description", "d2",
				"thumbUrl", "t2", "iTunesUrl", "i2");
		assertEquals("admin.htm", response.getRedirectedUrl());
		Application app = persistenceService.getApplication("J3App");
		assertEquals("J3 Renamed", app.getName());
		assertEquals("d2", app.getDescription());
		assertEquals("t2", app.getThumbUrl());
		assertEquals("i2", app.getiTunesUrl());
	}

	@Test
	public void deleteRemovesTheApplicationAndAnUnknownIdChangesNothing() throws Exception {
		persistenceService.add(new Application("J4App", "J4 App", "d", "t", "i"));

		perform("POST", "/editApplication.htm", "id", "J4App", "name", "J4 App", "delete", "true");
		assertEquals("admin.htm", response.getRedirectedUrl());
		assertNull(persistenceService.getApplication("J4App"));

		int before = persistenceService.getApplications().size();
		perform("POST", "/editApplication.htm", "id", "J4Unknown", "name", "J4 Unknown");
		assertEquals("admin.htm", response.getRedirectedUrl());
		assertEquals(before, persistenceService.getApplications().size());
	}

	@Test
	public void installersListsOnlyThoseOfTheApplication() throws Exception {
		Application app = new Application("J5App", "J5 App", "d", "t", "i");
		Application other = new Application("J5Other", "J5 Other", "d", "t", "i");
		persistenceService.add(app);
		persistenceService.add(other);
		Device device = persistenceService.getDevice("J5Device", true);
		persistenceService.getInstallerByEmail("mine@example.com", device, app, true);
		persistenceService.getInstallerByEmail("theirs@example.com", device, other, true);

		MockHttpServletRequest request = perform("GET", "/installers.htm", "appId", "J5App");

		assertEquals("/WEB-INF/jsp/installers.jsp", response.getForwardedUrl());
		assertEquals("J5App", ((Application) request.getAttribute("app")).getId());
		String installers = request.getAttribute("installers").toString();
		assertTrue(installers.contains("mine@example.com"));
		assertFalse(installers.contains("theirs@example.com"));
	}
}
