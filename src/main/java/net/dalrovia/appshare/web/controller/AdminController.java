/*
 * Serves the admin page by loading the applications and devices from the injected
 * PersistenceService into the "admin" view, under the keys "apps" and "devices".
 */
package net.dalrovia.appshare.web.controller;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dalrovia.appshare.service.PersistenceService;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class AdminController extends AbstractController {
	/**
	 * Injected through setPersistenceService, and must be set before the first request reaches
	 * handleRequestInternal.
	 */
	PersistenceService persistenceService;

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("admin");
		mav.addObject("apps", persistenceService.getApplications());
		mav.addObject("devices", persistenceService.getDevices());
		return mav;
	}

	public void setPersistenceService(PersistenceService _persistenceService) {
		this.persistenceService = _persistenceService;
	}
	
}
