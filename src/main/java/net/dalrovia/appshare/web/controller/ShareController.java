/*
 * Handles a device owner's request to share an application with a friend by email. After checking
 * the parameters it refreshes the device, finds or creates the owner's Installer for that device
 * and application, and finds or adds a ShareSuggestion for the friend's address. It then saves
 * these and asks EmailSenderService to send the invitation. The "share_result" view reports the
 * outcome, or a 503 error is sent when the email fails.
 */
package net.dalrovia.appshare.web.controller;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Device;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;
import net.dalrovia.appshare.service.EmailSenderService;
import net.dalrovia.appshare.service.PersistenceService;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class ShareController extends AbstractController {

	private static Logger log = Logger.getLogger(ShareController.class);
	
	private PersistenceService persistenceService;
	private EmailSenderService emailSender;
	
	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String udid = request.getParameter("udid");
		String locale = request.getParameter("locale");
		String appId = request.getParameter("appId");			
		String ownerEmail = request.getParameter("owner");
		String ownerName = request.getParameter("name");
		String friendEmail = request.getParameter("friend");
		// The owner's name is optional and is left out of this check; it is applied only when
		// present.
		if (StringUtils.isEmpty(udid) || StringUtils.isEmpty(locale) || 
				StringUtils.isEmpty(appId) || StringUtils.isEmpty(ownerEmail) ||
				StringUtils.isEmpty(friendEmail)) {
			log.info("Incomplete request " + request.getQueryString());
			return null;
		}
		Device device = this.persistenceService.getDevice(udid, true);
		
		if (locale.equals(device.getLocale()) == false)
			device.setLocale(locale);
		device.setLastSeen(new Date());
		Application app = this.persistenceService.getApplication(appId);
		ModelAndView mav = new ModelAndView("share_result");
		String result = null;
		if (device != null && app != null) {
			Installer proposer = this.persistenceService.getInstallerByEmail(ownerEmail, device, app, true);
			device.addInstallation(proposer);
			
			if (ownerName != null)
				proposer.setFullName(ownerName);
			ShareSuggestion suggestion = proposer.getShares(friendEmail);
			if (suggestion == null) {
				suggestion = new ShareSuggestion(friendEmail, proposer);
				proposer.addShare(suggestion);
			}
			// update returns a proposer that replaces the local reference. The suggestion is read
			// again from that returned object so that the later calls use the instance it holds.
			proposer = this.persistenceService.update(proposer);
			suggestion = proposer.getShares(friendEmail);

			if (this.emailSender.sendShareEmail(app, proposer, suggestion)) { 
				this.persistenceService.update(suggestion);
				result = "Email sent";
				this.persistenceService.update(proposer);
				log.info("Email sent to " + friendEmail);
			}
			else {
				result = "Email not sent";				
				response.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
				log.info("Email not sent to " + friendEmail);
				// A null view means no page is rendered, which leaves the 503 error set by
				// sendError as the response.
				mav = null;
			}
		}
		else {
			result = "Missing device or application";				
			log.info("Invalid request (missing parameters)");
		}
		// Runs on every path, so the new locale and last-seen time are saved even when the email
		// fails.
		device = this.persistenceService.update(device);
		if (mav != null)
			mav.addObject("result", result);
		return mav;
	}

	public void setPersistenceService(PersistenceService _persistenceService) {
		this.persistenceService = _persistenceService;
	}
	
	public void setEmailSenderService(EmailSenderService _emailSender) {
		this.emailSender = _emailSender;
	}
	
}
