/*
 * File name filter that accepts names containing the substring and, when suffix is non-null, also
 * containing suffix anywhere in the name.
 */
package com.example.secureapp.fragments;

import java.io.File;
import java.io.FilenameFilter;

class SubstringPairFilter implements FilenameFilter {
	final AuthFileStore manager;
	final String substring;
	final String suffix;
	
	SubstringPairFilter(AuthFileStore manager, String substring, String suffix) {
		this.manager = manager;
		this.substring = substring;
		this.suffix = suffix;
	}

	@Override
	public boolean accept(File dir, String name) {
		boolean accepted = false;
		if (name.contains(substring)) {
			accepted = true;
			// A null suffix skips this test; e.g. substring "img" with suffix ".jpg" accepts both
			// "img_1.jpg" and "a.jpg.img".
			if (suffix != null && !name.contains(suffix)) {
				accepted = false;
			}
		}
		return accepted;
	}
}
