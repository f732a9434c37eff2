/*
 * Holds a detached, editable copy of an Application's five string fields plus a delete flag that
 * the entity itself does not have. The copying constructor reads each field through the entity's
 * getters, and nothing here writes values back to an Application.
 */
package net.dalrovia.appshare.command;

import net.dalrovia.appshare.entity.Application;

public class ApplicationCommand {
	private String id;
	private String name;
	private String description;
	private String thumbUrl;
	private String iTunesUrl;
	/**
	 * Never taken from an Application; it starts false and changes only through setDelete.
	 */
	private boolean delete;
	
	public ApplicationCommand() {
	}
	
	/**
	 * A null application leaves every field null and delete false, the same result as the
	 * no-argument constructor.
	 */
	public ApplicationCommand( Application application ) {
		if (application!=null) {
			id = application.getId();
			name = application.getName();
			description = application.getDescription();
			thumbUrl = application.getThumbUrl();
			iTunesUrl = application.getiTunesUrl();
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name ) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description ) {
		this.description = description;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
	public String getiTunesUrl() {
		return iTunesUrl;
	}
	public void setiTunesUrl(String iTunesUrl ) {
		this.iTunesUrl = iTunesUrl;
	}
	public boolean isDelete() {
		return delete;
	}
	public void setDelete(boolean delete ) {
		this.delete = delete;
	}

}
