/*
 * Handles submission of the add-application form. The bound ApplicationCommand becomes a new
 * Application, which is saved through the injected PersistenceService, and control then passes to
 * the base form controller for its usual success view.
 */
package net.dalrovia.appshare.web.controller;

import net.dalrovia.appshare.command.ApplicationCommand;
import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.service.PersistenceService;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

public class AddApplicationController extends SimpleFormController {

	private PersistenceService persistenceService;
	
	@Override
	protected ModelAndView onSubmit(Object command) throws Exception {
		ApplicationCommand appCommand = (ApplicationCommand) command;
		
		// Saves only when both the id and the name are non-empty; otherwise the submit still goes
		// on to the success view but stores nothing.
		if (appCommand.getId().length() > 0 && appCommand.getName().length() > 0) {
			Application app = new Application(appCommand.getId(), appCommand.getName(), 
					appCommand.getDescription(), appCommand.getThumbUrl(), appCommand.getiTunesUrl());
			persistenceService.add(app);
		}
		return super.onSubmit(command);
	}

	public void setPersistenceService(PersistenceService _persistenceService) {
		this.persistenceService = _persistenceService;
	}
	
}
