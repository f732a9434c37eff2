package net.dalrovia.appshare.service;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;

public interface EmailSenderService {

	/**
	 * Gives friend a new token and, once the email is sent, sets emailSent. Neither is saved here.
	 * Returns false when the email cannot be sent.
	 */
	boolean sendShareEmail( Application application, Installer proposer, ShareSuggestion friend );

}
