/*
 * File name filter that accepts any name containing the substring anywhere, e.g. "log" matches
 * "a_log.txt" and "login" alike.
 */
package com.example.secureapp.fragments;

import java.io.File;
import java.io.FilenameFilter;

class SubstringFilter implements FilenameFilter {
	final AuthFileStore manager;
	final String substring;
	
	SubstringFilter(AuthFileStore manager, String substring) {
		this.manager = manager;
		this.substring = substring;
	}

	@Override
	public boolean accept(File dir, String name) {
		if (name.contains(substring)) {
			return true;
		}
		return false;
	}
}
