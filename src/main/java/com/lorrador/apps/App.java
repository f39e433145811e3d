package com.lorrador.apps;

/**
 * Holds constants shared across the app.
 */
public class App {
	// Host used for deep links into the app
	public static final String APP_HOST = "www.sampleapp.example";
}
