package com.lorrador.app.support;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class URLQuery {

	private final Map<String, String> queries = new HashMap<>();

	public static URLQuery parse(String url) {
		return new URLQuery(url);
	}

	/**
	 * The URL must have a query string, because getRawQuery() returns null without one. Keys and
	 * values stay percent-encoded, as they were in the URL.
	 */
	private URLQuery(String url) {
		final URI uri = URI.create(url);
		final String query = uri.getRawQuery();

		for(String kv : query.split("&")) {
			// Splits at the first '=', so "a=b=c" gives key "a" and value "b=c". A pair without
			// '=' throws.
			final int split = kv.indexOf('=');
			final String key = kv.substring(0, split);
			final String value = kv.substring(split + 1);
			// A repeated key keeps its last value.
			queries.put(key, value);
		}

	}

	public String find(String key) {
		return queries.get(key);
	}

	public Property[] properties() {
		final List<Property> properties = new ArrayList<>();

		for (Map.Entry<String, String> entry: queries.entrySet()) {
			properties.add(new Property(entry.getKey(), entry.getValue()));
		}

		return properties.toArray(new Property[0]);
	}

	public static class Property {
		public final String KEY;
		public final String VAL;

		private Property(String key, String val) {
			this.KEY = key;
			this.VAL = val;
		}
	}
}
