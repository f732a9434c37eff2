/*
 * Edits or deletes an existing application through a form. formBackingObject loads the application
 * named by the "appId" request parameter and wraps it in an ApplicationCommand for display.
 * onSubmit looks the application up again by the command's id, then either deletes it or copies
 * the edited fields onto it and updates it.
 */
package net.dalrovia.appshare.web.controller;

import javax.servlet.http.HttpServletRequest;

import net.dalrovia.appshare.command.ApplicationCommand;
import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.service.PersistenceService;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class EditApplicationController extends SimpleFormController {

	PersistenceService persistenceService;
	
	@Override
	protected ModelAndView onSubmit(Object command) throws Exception {
		ApplicationCommand appCommand = (ApplicationCommand) command;
		Application app = this.persistenceService.getApplication(appCommand.getId());
		// An id that finds no application leaves the store unchanged, but the form still proceeds
		// to the success view.
		if (app != null) {
			if (appCommand.isDelete())
				persistenceService.delete(app);
			else {
				app.setName(appCommand.getName());
				app.setDescription(appCommand.getDescription());
				app.setThumbUrl(appCommand.getThumbUrl());
				app.setiTunesUrl(appCommand.getiTunesUrl());
				persistenceService.update(app);
			}
		}
		return super.onSubmit(command);
		
	}

	@Override
	protected Object formBackingObject(HttpServletRequest request)
			throws Exception {
		Application app = persistenceService.getApplication(request.getParameter("appId"));
		return new ApplicationCommand(app);
	}

	public void setPersistenceService(PersistenceService _persistenceService) {
		this.persistenceService = _persistenceService;
	}
	
}
