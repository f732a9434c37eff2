/*
 * Shows the installers of one application. The "appId" request parameter selects the Application,
 * PersistenceService supplies its installers, and both go to the "installers" view as "app" and
 * "installers".
 */
package net.dalrovia.appshare.web.controller;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.service.PersistenceService;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractController;

public class InstallersController extends AbstractController {
	PersistenceService persistenceService;

	@Override
	protected ModelAndView handleRequestInternal(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Application app = this.persistenceService.getApplication(request.getParameter("appId"));
		// Installers are fetched by the Application object found above, not by the id string.
		Collection<Installer> installers = this.persistenceService.getInstallers(app);
		ModelAndView mav = new ModelAndView("installers");
		mav.addObject("app", app);
		mav.addObject("installers", installers);
		return mav;
	}

	public void setPersistenceService(PersistenceService _persistenceService) {
		this.persistenceService = _persistenceService;
	}
	
}
