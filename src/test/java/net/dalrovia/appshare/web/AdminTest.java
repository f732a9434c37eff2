/*
 * Checks that a GET of the admin page forwards to its JSP with the seeded application and device
 * both present in the model lists, which are matched through their text.
 */
package net.dalrovia.appshare.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import net.dalrovia.appshare.entity.Application;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class AdminTest extends DispatcherServletTestSupport {

	@Test
	public void adminListsApplicationsAndDevices() throws Exception {
		persistenceService.add(new Application("AdminApp", "Admin App", "d", "t", "i"));
		persistenceService.getDevice("AdminDevice", true);

		MockHttpServletRequest request = perform("GET", "/admin.htm");

		assertEquals("/WEB-INF/jsp/admin.jsp", response.getForwardedUrl());
		assertTrue(request.getAttribute("apps").toString().contains("AdminApp"));
		assertTrue(request.getAttribute("devices").toString().contains("AdminDevice"));
	}
}
