/*
 * JPA-backed store for applications, devices, installers and share suggestions, run through
 * Spring's JpaTemplate with a transaction around each public method. The single-row lookups share
 * one rule: no match gives null, or a new persisted row when create is true; one match gives that
 * row; more than one throws IllegalStateException. The update methods merge and return the managed
 * copy, so callers should carry on with the returned object rather than the one they passed in.
 */
package net.dalrovia.appshare.service;

import java.util.Collection;
import java.util.List;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Device;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;

import org.springframework.orm.jpa.support.JpaDaoSupport;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public class PersistenceServiceImpl extends JpaDaoSupport implements PersistenceService {

	/**
	 * Not part of PersistenceService. It uppercases the udid before matching, so "ab12" finds a
	 * device stored as "AB12", while getDevice(udid, create) matches the udid exactly as given.
	 */
	public Device getDevice( String udid ) {
		List<Device> find = getJpaTemplate().find("select d from Device d where d.udid=?1", new Object[]{udid.toUpperCase()});
		if (find.size()==0)
			return null;
		else if (find.size()==1)
			return find.get(0);
		else 
			throw new IllegalStateException();
	}
	
	@Override
	public ShareSuggestion getSuggestion( String token ) {
		List<ShareSuggestion> find = getJpaTemplate().find("select s from ShareSuggestion s where s.token=?1", new Object[]{token});
		if (find.size()==0)
			return null;
		else if (find.size()==1)
			return find.get(0);
		else 
			throw new IllegalStateException("More than one ShareSuggestion with the token '" + token + "'");
	}
	
	@Override
	public Collection<Application> getApplications() {
		// The query has no ordering, so applications come back in whatever order the database
		// returns them.
		return getJpaTemplate().find("select a from Application a");
	}
	
	@Override
	public Collection<Device> getDevices() {
		return getJpaTemplate().find("select d from Device d");
	}
	
	@Override
	public Application getApplication( String appId ) {
		List<Application> find = getJpaTemplate().find("select a from Application a where a.id=?1", new Object[]{appId});
		if (find.size()==0)
			return null;
		else if (find.size()==1)
			return find.get(0);
		else
			throw new IllegalStateException();
	}
	
	@Override
	public ShareSuggestion update( ShareSuggestion shareSuggestion ) {
		return getJpaTemplate().merge(shareSuggestion);
	}
	
	@Override
	public Application update( Application application ) {
		return getJpaTemplate().merge(application);
	}
	
	@Override
	public void delete( Application application ) {
		// remove accepts only a managed entity, so a detached application is merged first and the
		// managed copy is the one removed.
		getJpaTemplate().remove(getJpaTemplate().merge(application));
	}
	
	@Override
	public Device getDevice( String udid, boolean create ) {
		List<Device> find = getJpaTemplate().find("select d from Device d where d.udid=?1", new Object[]{udid});
		if (find.size()==0) {
			// The new device is persisted inside the current transaction, which triggers
			// Device.prePersist and stamps lastSeen.
			if (create) {
				Device device = new Device(udid);
				getJpaTemplate().persist(device);
				return device;
			} else 
				return null;
		} else if (find.size()==1)
			return find.get(0);
		else 
			throw new IllegalStateException();
	}

	@Override
	public Installer getInstallerByEmail( String email, Device device, Application application, boolean create ) {
		// Device and application are compared as entities, which means by their ids; a row counts
		// only when email, device and application all match.
		List<Installer> find = getJpaTemplate().find("select i from Installer i where i.email=?1 and i.device=?2 and i.application=?3", 
				new Object[]{email, device, application});
		if (find.size()==0) {
			if (create) {
				// Persisting fires Installer.prePersist, which sets created, and the provider
				// assigns the table-generated id.
				Installer installer = new Installer(device, application, email);
				getJpaTemplate().persist(installer);
				return installer;
			} else {
				return null;
			}
		} else if (find.size()==1) {
			return find.get(0);
		} else {
			throw new IllegalStateException();
		}
	}

	@Override
	public Collection<Installer> getInstallers( Application application ) {
		return getJpaTemplate().find("select i from Installer i where i.application=?1", new Object[]{application});
	}

	@Override
	public void add( Application application ) {
		getJpaTemplate().persist(application);
	}

	@Override
	public Installer update( Installer installation ) {
		return getJpaTemplate().merge(installation);
	}
	
	/**
	 * Unlike update, this makes the given object itself managed and inserts it as a new row
	 * instead of merging a copy.
	 */
	@Override
	public void persist( Installer registration ) {
		getJpaTemplate().persist(registration);
	}

	@Override
	public Device update( Device device ) {
		return getJpaTemplate().merge(device);
	}
}
