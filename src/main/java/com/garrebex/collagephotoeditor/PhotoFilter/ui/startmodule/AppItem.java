/*
 * A plain holder of one promoted app's name, icon and two links, filled by the setters or by
 * reflection; getLink returns appLink, and this class has no getter for accountLink.
 */
package com.garrebex.collagephotoeditor.PhotoFilter.ui.startmodule;

/**
 * One promoted app from the store server. Lists of these are saved as Gson JSON keyed by the field
 * names, so keep the names stable.
 */
public class AppItem {
	private String name;
	private String appLink;
	private String icon;
	private String accountLink;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return appLink;
	}

	public void setAppLink(String appLink) {
		this.appLink = appLink;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setAccountLink(String accountLink) {
		this.accountLink = accountLink;
	}
}
