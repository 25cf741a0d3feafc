/*
 * Holds a contact's display text together with the section key that groups it and decides its sort
 * order.
 */
package com.oblator.help;

public final class ContactItem {
	private String info;
	private String section;
	public final String getInfo() {
		return info;
	}
	public final void setInfo(String info) {
		this.info = info;
	}
	public final String getSection() {
		return section;
	}
	public final void setSection(String sortBy) {
		this.section = sortBy;
	}
}
