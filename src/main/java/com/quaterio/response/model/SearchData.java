/*
 * Serializable holder of two string lists; the constructor sets only hotSearch, and searchHistory
 * stays null until assigned.
 */
package com.quaterio.response.model;

import java.io.Serializable;
import java.util.List;

public class SearchData implements Serializable{

	public List<String> searchHistory;
	public List<String> hotSearch;

	public SearchData(List<String> hotSearch) {
		super();
		this.hotSearch = hotSearch;
	}
}
