/*
 * Fills the activity with a platform web view that loads the intent's "url" extra.
 */
package br.com.nortevo.mixtv;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the page of the "url" extra, the ad's link.
 */
public class WebView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fully qualified because this class's own name hides the platform WebView.
		android.webkit.WebView page = new android.webkit.WebView(this);
		setContentView(page);
		page.loadUrl(getIntent().getStringExtra("url"));
	}
}
