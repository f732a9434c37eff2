/*
 * JPA entity for one shareable app, keyed by an id the caller supplies (nothing here generates it)
 * and carrying a database-unique name. Installer rows point at an Application, and this side only
 * reads that link back through installations.
 */
package net.dalrovia.appshare.entity;

import java.io.Serializable;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;

@Entity
public class Application implements Serializable {
	
	@Id
	private String id;
	
	/**
	 * Unique at the database level, so saving a second application with the same name fails when
	 * the insert or flush runs.
	 */
	@Column(unique=true)
	private String name;
	private String description;
	private String iTunesUrl;
	private String thumbUrl;
	
	/**
	 * Inverse side of the link: the foreign key lives in Installer.application, so adding to this
	 * set alone stores nothing.
	 */
	@OneToMany(targetEntity=Installer.class, mappedBy="application")
	private Set<Installer> installations;
	
	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbImageUrl) {
		this.thumbUrl = thumbImageUrl;
	}


	public Application() {
	}
	
	public Application(String id, String name, String description, String imageUrl, String iTunesUrl ) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.thumbUrl = imageUrl;
		this.iTunesUrl = iTunesUrl;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getiTunesUrl() {
		return iTunesUrl;
	}
	public void setiTunesUrl(String iTunesUrl) {
		this.iTunesUrl = iTunesUrl;
	}
	
	public Set<Installer> getInstallations() {
		return installations;
	}
	public String getId() {
		return id;
	}
	
	/**
	 * Returns only the id, which Installer.toString and ShareSuggestion.toString build on; for an
	 * application made with the no-argument constructor it is null.
	 */
	@Override
	public String toString() {
		return id;
	}

}
