/*
 * Emails a friend an HTML invitation to install an application and then register through a link
 * that carries a fresh token. sendShareEmail sets the token on the ShareSuggestion first and
 * builds the link from it. It then sends through the injected JavaMailSender and stamps emailSent
 * only when the send returns normally. Both collaborators arrive through setters and must be set
 * before the first call.
 */
package net.dalrovia.appshare.service;

import java.util.Date;

import javax.mail.internet.MimeMessage;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;
import net.dalrovia.appshare.tool.TokenGenerator;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.mail.javamail.MimeMessagePreparator;

public class EmailSenderServiceImpl implements EmailSenderService {
	private static Logger log = Logger.getLogger(EmailSenderServiceImpl.class);
	private JavaMailSender mailSender;
	private TokenGenerator tokenGenerator;

	@Override
	public boolean sendShareEmail( final Application application, final Installer proposer, final ShareSuggestion friend ) {
		// The token is replaced before sending, so a failed attempt still leaves friend holding a
		// new token that was never mailed.
		friend.setToken(tokenGenerator.generateUrlSafeToken());
		final String registerUrl = String.format("%s://register.htm?t=%s&e=%s", application.getId().toLowerCase(), friend.getToken(), friend.getEmail());
		// the token is left out of the log
		log.debug("Registration URL created for " + friend.getEmail());
		try {
			// The preparator runs inside send, so an exception thrown while building the message
			// surfaces from send and reaches the catch below.
			mailSender.send(new MimeMessagePreparator() {
					public void prepare(MimeMessage mimeMessage) throws Exception {
						MimeMessageHelper message = new MimeMessageHelper(mimeMessage, true, "UTF-8");
						// When there is no full name (null or empty), From is the bare address;
						// otherwise the full name becomes the display name.
						if (StringUtils.isEmpty(proposer.getFullName()))
							message.setFrom(proposer.getEmail());
						else
							message.setFrom(proposer.getEmail(), proposer.getFullName());
						message.setTo(friend.getEmail());
						message.setSubject(String.format("Try %s", application.getName()));
						// Every value is HTML-escaped because the body is sent as HTML (the final
						// true). The & in registerUrl becomes &amp; inside the href.
						message.setText(String.format("Hi there,<p/>\n"
									+ "I thought you might like to try %s<p/>\n"
									+ "Go to the <a href=\"%s\">App Store</a> and get it!<p/>\n"
									+ "Once you've installed %s, come back here and click this button to complete your registration<br/>\n"
									+ "<a href=\"%s\">Register</a><p/>\n"
									+ "Registration means that we can spam you - but it's easy to unsubscribe.", 
									StringEscapeUtils.escapeHtml(application.getName()), StringEscapeUtils.escapeHtml(application.getiTunesUrl()), 
									StringEscapeUtils.escapeHtml(application.getName()), StringEscapeUtils.escapeHtml(registerUrl)), true);
					}
				});
		} catch (Exception e) {
			// A send failure is logged and false is returned, with emailSent left as it was.
			log.error(e);
			return false;
		}
		// Reached only after send returns without an exception; the caller must still save friend
		// for the new token and this time to be stored.
		friend.setEmailSent(new Date());
		return true;
	}

    public void setMailSender( JavaMailSender mailSender ) {
		this.mailSender = mailSender;
	}

	public void setTokenGenerator( TokenGenerator tokenGenerator ) {
		this.tokenGenerator = tokenGenerator;
	}

}
