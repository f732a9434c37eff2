/*
 * JPA entity tying one application and one device to the email of the person who installed it,
 * with a table-generated numeric id. The creation time is stamped once on persist. The shares set
 * holds the ShareSuggestion rows linked to this installer; getShares(String) searches it by friend
 * email and addShare appends to it.
 */
package net.dalrovia.appshare.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.PrePersist;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Installer implements Serializable {
	
	/**
	 * Stays zero until the provider assigns a value from its id table on persist.
	 */
	@Id
    @GeneratedValue(strategy=GenerationType.TABLE)
	private long id;
	
	private String email;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date created;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date registered;

	private String fullName;
	private Device device;
	
	/**
	 * Non-null join column, so an Installer saved without an application is rejected by the
	 * database.
	 */
	@JoinColumn(nullable=false)
	private Application application;
	
	private boolean thirdParty;
	
	@ManyToMany
	private Set<ShareSuggestion> shares;
	
	public Installer() {
	}
	
	public Installer( Device device, Application application, String email ) {
		this.device = device;
		this.application = application;
		this.email = email;
	}
	
	/**
	 * Fires only before the first insert, and there is no setter, so later merges leave created
	 * unchanged.
	 */
	@PrePersist
	void prePersist() {
		created = new Date();
	}

	public boolean isThirdParty() {
		return thirdParty;
	}

	public void setThirdParty(boolean thirdParty ) {
		this.thirdParty = thirdParty;
	}

	public Set<ShareSuggestion> getShares() {
		return shares;
	}

	public void setShares(Set<ShareSuggestion> shares) {
		this.shares = shares;
	}

	public Device getDevice() {
		return device;
	}

	public Date getCreated() {
		return created;
	}

	public Date getRegistered() {
		return registered;
	}

	public Application getApplication() {
		return application;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getId() {
		return id;
	}
	
	@Override
	public String toString() {
		return application.toString() + " on " + device + " by " + email;
	}
	
	/**
	 * Linear scan that returns the first suggestion whose email equals friendEmail exactly, case
	 * included, or null when none matches.
	 */
	public ShareSuggestion getShares( String friendEmail ) {
		for (ShareSuggestion s: shares) {
			if (s.getEmail().equals(friendEmail))
				return s;
		}
		return null;
	}
	
	public void addShare( ShareSuggestion suggestion ) {
		shares.add(suggestion);
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	
}
