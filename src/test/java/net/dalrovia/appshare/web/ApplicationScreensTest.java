/*
 * Drives the add, edit, delete and installer-list screens for applications through the dispatcher
 * and checks each outcome against the persistence service. Every form POST is expected to redirect
 * to admin.htm whether it stored, changed or ignored data, so the tests read the store back to
 * tell these cases apart. The no-op cases compare counts taken before and after the request, not
 * fixed sizes, as other tests add rows to the same database.
 */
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
		// Parameter names match the application's fields one to one, and all four values come back
		// unchanged from getApplication.
		perform("POST", "/addApplication.htm", "id", "AddedApp", "name", "Added App", "description", "Added description",
				"thumbUrl", "http://example.com/added.png", "iTunesUrl", "http://example.com/added");

		assertEquals("admin.htm", response.getRedirectedUrl());
		Application app = persistenceService.getApplication("AddedApp");
		assertEquals("Added App", app.getName());
		assertEquals("Added description", app.getDescription());
		assertEquals("http://example.com/added.png", app.getThumbUrl());
		assertEquals("http://example.com/added", app.getiTunesUrl());
	}

	@Test
	public void addWithAnEmptyIdOrNameStoresNothing() throws Exception {
		int before = persistenceService.getApplications().size();

		// An empty id and then an empty name must each leave the store alone yet still redirect;
		// the single count check at the end covers both requests.
		perform("POST", "/addApplication.htm", "id", "", "name", "Nameless App");
		assertEquals("admin.htm", response.getRedirectedUrl());
		perform("POST", "/addApplication.htm", "id", "UnnamedApp", "name", "");
		assertEquals("admin.htm", response.getRedirectedUrl());

		assertEquals(before, persistenceService.getApplications().size());
	}

	@Test
	public void editPrefillsTheFormAndSavesTheChanges() throws Exception {
		persistenceService.add(new Application("EditedApp", "Edited App", "d", "t", "i"));

		// The GET loads the stored application into the form command, so the name read from the
		// model shows the form was prefilled.
		MockHttpServletRequest request = perform("GET", "/editApplication.htm", "appId", "EditedApp");
		assertEquals("/WEB-INF/jsp/applicationForm.jsp", response.getForwardedUrl());
		assertEquals("Edited App", ((ApplicationCommand) request.getAttribute("command")).getName());

		perform("POST", "/editApplication.htm", "id", "EditedApp", "name", "Renamed App", "description", "d2",
				"thumbUrl", "t2", "iTunesUrl", "i2");
		assertEquals("admin.htm", response.getRedirectedUrl());
		Application app = persistenceService.getApplication("EditedApp");
		assertEquals("Renamed App", app.getName());
		assertEquals("d2", app.getDescription());
		assertEquals("t2", app.getThumbUrl());
		assertEquals("i2", app.getiTunesUrl());
	}

	@Test
	public void deleteRemovesTheApplicationAndAnUnknownIdChangesNothing() throws Exception {
		persistenceService.add(new Application("DeletedApp", "Deleted App", "d", "t", "i"));

		// A delete parameter on the edit form turns the save into a removal, after which the
		// lookup by id returns null.
		perform("POST", "/editApplication.htm", "id", "DeletedApp", "name", "Deleted App", "delete", "true");
		assertEquals("admin.htm", response.getRedirectedUrl());
		assertNull(persistenceService.getApplication("DeletedApp"));

		int before = persistenceService.getApplications().size();
		// Editing an id that was never stored must not create it, which the unchanged count
		// confirms.
		perform("POST", "/editApplication.htm", "id", "UnknownApp", "name", "Unknown App");
		assertEquals("admin.htm", response.getRedirectedUrl());
		assertEquals(before, persistenceService.getApplications().size());
	}

	@Test
	public void installersListsOnlyThoseOfTheApplication() throws Exception {
		Application app = new Application("ListedApp", "Listed App", "d", "t", "i");
		Application other = new Application("OtherApp", "Other App", "d", "t", "i");
		persistenceService.add(app);
		persistenceService.add(other);
		Device device = persistenceService.getDevice("ListedDevice", true);
		// Both installers share one device but belong to different applications, so only filtering
		// by application keeps the second out of the list.
		persistenceService.getInstallerByEmail("mine@example.com", device, app, true);
		persistenceService.getInstallerByEmail("theirs@example.com", device, other, true);

		MockHttpServletRequest request = perform("GET", "/installers.htm", "appId", "ListedApp");

		assertEquals("/WEB-INF/jsp/installers.jsp", response.getForwardedUrl());
		assertEquals("ListedApp", ((Application) request.getAttribute("app")).getId());
		String installers = request.getAttribute("installers").toString();
		assertTrue(installers.contains("mine@example.com"));
		assertFalse(installers.contains("theirs@example.com"));
	}
}
