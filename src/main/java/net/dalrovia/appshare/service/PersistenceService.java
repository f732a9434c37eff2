package net.dalrovia.appshare.service;

import java.util.Collection;

import net.dalrovia.appshare.entity.Application;
import net.dalrovia.appshare.entity.Device;
import net.dalrovia.appshare.entity.Installer;
import net.dalrovia.appshare.entity.ShareSuggestion;

/**
 * Single-result lookups return null when nothing matches and throw IllegalStateException when more
 * than one matches.
 */
public interface PersistenceService {

	/**
	 * Get a Device with the given UDID. If no such Device exists and <code>create</code> is
	 * <code>true</code>, then create it. It may return <code>null</code>.
	 * 
	 * @throws IllegalStateException if more than one <code>Device</code> exists with that udid
	 */
	public abstract Device getDevice(String udid, boolean create) ;
	
	/**
	 * Get my single Application, by Id. If no such application is found then <code>null</code>
	 * is returned.
	 * 
	 * @throws IllegalStateException if there is more than one application with that id
	 */
	public abstract Application getApplication( String appId );
	
	/**
	 * Get an <code>Installer</code> with the given email, device and application. 
	 * If no such <code>Installer</code> exists and <code>create</code> is
	 * <code>true</code>, then create it. It may return <code>null</code>.
	 * 
	 * @param create - whether to create a new item if one doesn't already exist
	 * @return the <code>Installer</code>
	 * @throws IllegalStateException if more than one <code>Installer</code> exists with that email, device and application
	 */
	public abstract Installer getInstallerByEmail(String email, Device device, 
			Application application, boolean create) ;
	
	/**
	 * Retrieve all applications.
	 * 
	 * @return all <code>Application</code>,
	 */
	public abstract Collection<Application> getApplications();

	/**
	 * Add an application to the database.
	 */
	public abstract void add(Application application);

	/**
	 * Returns the managed copy. Callers should continue with the returned instance, not the
	 * argument.
	 */
	public abstract Application update(Application application);

	/**
	 * The application may be detached when passed in.
	 */
	public abstract void delete(Application application);

	/**
	 * Returns the managed copy. The argument itself stays as it was.
	 */
	public abstract Installer update(Installer installation);

	public abstract Collection<Device> getDevices();

	/**
	 * Returns every Installer whose application is the given one. The result may be empty.
	 */
	public abstract Collection<Installer> getInstallers(Application application);

	/**
	 * Returns the managed copy, which is the instance to keep using.
	 */
	public abstract ShareSuggestion update(ShareSuggestion suggestion);

	public abstract ShareSuggestion getSuggestion(String token);

	/**
	 * Returns the managed copy. Saving updates lastSeen to the current time.
	 */
	public abstract Device update(Device device);

	/**
	 * Unlike update, this makes the argument itself managed, so it should be a new Installer.
	 */
	public abstract void persist(Installer registration);

}
