/*
 * JPA entity for one device, keyed by its UDID, that records a locale and the time it was last
 * written. The callback refreshes lastSeen on each insert and update, and addInstallation creates
 * the installation set on first use.
 */
package net.dalrovia.appshare.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class Device implements Serializable {
	@Id
	private String udid;
	
	@OneToMany
	private Set<Installer> installations;
	private String locale;
	
	@Temporal(TemporalType.TIMESTAMP)
	private Date lastSeen;
	
	public Device() {
	}
	
	public Device( String udid ) {
		this.udid = udid;
	}
	
	/**
	 * Runs before both insert and update, so any value passed to setLastSeen is replaced with the
	 * current time whenever the entity is written.
	 */
	@PrePersist
	@PreUpdate
	void prePersist() {
		lastSeen = new Date();
	}
	
	public Set<Installer> getInstallations() {
		return installations;
	}
	/**
	 * The set starts null on a new Device, so it is created here before the first installation is
	 * added.
	 */
	public void addInstallation( Installer installation ) {
		if (installations==null)
			installations = new HashSet<Installer>();
		installations.add(installation);
	}
	
	public String getUdid() {
		return udid;
	}
	public void setUdid(String udid) {
		this.udid = udid;
	}
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public Date getLastSeen() {
		return lastSeen;
	}
	public void setLastSeen( Date lastSeen ) {
		this.lastSeen = lastSeen;
	}
	
	@Override
	public String toString() {
		return udid;
	}

}
