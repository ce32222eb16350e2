package com.elrara.call.comm.manager.contact;

/**
 * How often a contact is called; Contact orders by it.
 */
public class ContactInfo {
	public int frequency;
}
