package com.taobao.metaq.client.ops;

/**
 * A person the ops notifications go to. Two contacts with the same name and email are equal.
 */
public class Contact {
	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Contact)) {
			return false;
		}
		Contact other = (Contact) obj;
		// Null-safe per field, so two contacts with null names and equal emails are equal.
		return (name == null ? other.name == null : name.equals(other.name))
				&& (email == null ? other.email == null : email.equals(other.email));
	}

	@Override
	public int hashCode() {
		// Matches equals, with null fields counting as 0. The fields are mutable, so changing one
		// after the contact is put in a HashSet or used as a map key leaves it in the wrong
		// bucket.
		return (name == null ? 0 : name.hashCode()) * 31 + (email == null ? 0 : email.hashCode());
	}
}
