package net.dalrovia.appshare.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import net.dalrovia.appshare.entity.Application;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class AdminTest extends DispatcherServletTestSupport {

	@Test
	public void adminListsApplicationsAndDevices() throws Exception {
		persistenceService.add(new Application("J1App", "J1 App", "d", "t", "i"));
		persistenceService.getDevice("J1Device", true);

		MockHttpServletRequest request = perform("GET", "/admin.htm");

		assertEquals("/WEB-INF/jsp/admin.jsp", response.getForwardedUrl());
		assertTrue(request.getAttribute("apps").toString().contains("J1App"));
		assertTrue(request.getAttribute("devices").toString().contains("J1Device"));
	}
}
