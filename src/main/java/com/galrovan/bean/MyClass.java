/*
 * Plain data holder pairing a subtype id and name, both starting as empty strings, with a linked
 * My_Show object whose id field getShowid reads directly.
 */
package com.galrovan.bean;

public class MyClass {
	private String subtype_id = "";
	private String subtype_name = "";
	private My_Show my_Show;

	public String getSubtype_id() {
		return subtype_id;
	}

	public void setSubtype_id(String subtype_id) {
		this.subtype_id = subtype_id;
	}

	public String getSubtype_name() {
		return subtype_name;
	}

	public void setSubtype_name(String subtype_name) {
		this.subtype_name = subtype_name;
	}

	public My_Show getMy_Show() {
		return my_Show;
	}

	public void setMy_Show(My_Show my_Show) {
		this.my_Show = my_Show;
	}

	/**
	 * Reads the id field straight from my_Show, so setMy_Show must have been called first; while
	 * it is null this throws NullPointerException.
	 */
	public String getShowid() {
		return my_Show.id;
	}

	@Override
	public String toString() {
		return "MyClass [subtype_id=" + subtype_id + ", subtype_name="
				+ subtype_name + ", my_Show=" + my_Show + "]";
	}

}
