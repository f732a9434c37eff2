/*
 * JPA entity for one invitation from an existing Installer, the proposer, to a friend's email
 * address. EmailSenderServiceImpl fills in the token and send time, and
 * PersistenceServiceImpl.getSuggestion finds the row again by that token. registration can hold a
 * second Installer, set through setRegistration.
 */
package net.dalrovia.appshare.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class ShareSuggestion implements Serializable {
	@Id
    @GeneratedValue(strategy=GenerationType.TABLE)
	private long id;
	
	private String email;
	
	/**
	 * Unique at the database level; getSuggestion looks rows up by this value and throws if it
	 * ever finds more than one.
	 */
	@Column(unique=true)
	private String token;
	
	/**
	 * Set by EmailSenderServiceImpl after each successful send.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date emailSent;
	
	/**
	 * Required, so a suggestion saved without a proposer is rejected by the database.
	 */
	@JoinColumn(nullable=false)
	private Installer proposer;
	
	private Installer registration;

	public ShareSuggestion() {
	}
	
	public ShareSuggestion( String email, Installer proposer ) {
		this.email = email;
		this.proposer = proposer;
	}
	
	public long getId() {
		return id;
	}
	
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email ) {
		this.email = email;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public Date getEmailSent() {
		return emailSent;
	}
	public void setEmailSent(Date emailSent) {
		this.emailSent = emailSent;
	}
	public Installer getProposer() {
		return proposer;
	}
	public void setProposer(Installer sharedFrom) {
		this.proposer = sharedFrom;
	}
	public Installer getRegistration() {
		return registration;
	}
	public void setRegistration( Installer sharedTo ) {
		this.registration = sharedTo;
	}
	
	@Override
	public String toString() {
		return email + " proposed of " + proposer;
	}
}
