// Stand-in for the outside library com.dakisoft.utilities, which can't be had: checks the form of an email address.
package com.dakisoft.utilities;

import java.util.regex.Pattern;

public class EmailValidator {

	private static final Pattern EMAIL = Pattern.compile(
			"^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
			+ "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*\\.[A-Za-z]{2,}$");

	public boolean validates(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}
}
