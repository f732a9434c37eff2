/*
 * Registers a friend who followed a share invitation. The request must carry udid, locale, token,
 * name, email and appId. The token finds the ShareSuggestion, and the application of that
 * suggestion's proposer must match appId. The device is then refreshed, an Installer for the email
 * is found or created, the suggestion is linked to it, and the "register_result" view reports the
 * outcome.
 */
package net.dalrovia.appshare.web.controller;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Device;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;
import net.dalrovia.appshare.service.PersistenceService;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class RegisterController extends AbstractController {

	private static Logger log = Logger.getLogger(RegisterController.class);	
	private PersistenceService persistenceService;
	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String udid = request.getParameter("udid");
		String locale = request.getParameter("locale");
		String token = request.getParameter("token");
		String name = request.getParameter("name");		
		String email = request.getParameter("email");		
		String appId = request.getParameter("appId");
		if (StringUtils.isEmpty(udid) || StringUtils.isEmpty(locale) || 
				StringUtils.isEmpty(token) || StringUtils.isEmpty(name) || 
				StringUtils.isEmpty(email) || StringUtils.isEmpty(appId)) {
			log.info("Incomplete request " + request.getQueryString());
			// Returning null tells Spring's dispatcher that no view is to be rendered, so a
			// rejected request gets an empty response and only the log records the query string.
			return null;
		}
		
		ShareSuggestion share = this.persistenceService.getSuggestion(token);
		if (share == null) {
			log.info("Bad token " + request.getQueryString());
			return null;
		}
		Installer proposer = share.getProposer();
		Application app = proposer.getApplication();
		
		// Check the token also points to the right (registering) application
		if (appId.equals(app.getId()) == false) {
			log.info("Invalid App ID " + request.getQueryString());
			return null;
		}
		Device device = this.persistenceService.getDevice(udid, true);
		device.setLastSeen(new Date());
		device.setLocale(locale);
		
		// A null result counts as not yet registered: a new Installer is then built with the
		// supplied name and persisted.
		Installer registration = this.persistenceService.getInstallerByEmail(email, device, app, false);
		ModelAndView mav = new ModelAndView("register_result");
		String result = null;
		if (registration == null) {
			registration = new Installer(device, app, email);
			registration.setFullName(name);
			persistenceService.persist(registration);
			result = "Registered";
		}
		else
			result = "Already registered";
		
		// The registration is persisted before the suggestion is linked to it and updated, so the
		// stored suggestion refers to a saved Installer; a repeated request links the same
		// installer again.
		share.setRegistration(registration);
		persistenceService.update(share);
		persistenceService.update(device);
		mav.addObject("result", result);
		return mav;
	}

	public void setPersistenceService(PersistenceService _persistenceService) {
		this.persistenceService = _persistenceService;
	}

}
