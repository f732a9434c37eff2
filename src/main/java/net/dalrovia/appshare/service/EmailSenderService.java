package net.dalrovia.appshare.service;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;

public interface EmailSenderService {

	/**
	 * Gives friend a new token and sets emailSent. Neither is saved here.
	 */
	boolean sendShareEmail( Application application, Installer proposer, ShareSuggestion friend );

}
