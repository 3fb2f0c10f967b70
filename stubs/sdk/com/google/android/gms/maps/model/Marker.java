// Stand-in for Google Maps' Marker: an id unique on its map, and the options it was added with.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String id;
	private final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return "Marker " + id + " " + options.position + " " + options.title;
	}
}
