/*
 * Starts the info page with a title and an HTML body passed as the title and content extras, and
 * checks that both reach the screen.
 */
package com.elrara.call.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoReadActivityTest extends AppTest {

	@Test
	public void showsTheTitleAndTheHtml() {
		InfoReadActivity screen = Robolectric.buildActivity(InfoReadActivity.class, new Intent(app, InfoReadActivity.class)
				.putExtra("title", "关于我们").putExtra("content", "<p style=\"color:#333\">回拨省 50%</p>")).setup().get();
		// Idling the main looper runs the posted work, so the title and the web view's data are in
		// place before they are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("关于我们", ((TextView) screen.findViewById(R.id.title)).getText().toString());
		// HTML as it is, not read as a URL where # and % would cut or garble it
		assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
				.endsWith("<p style=\"color:#333\">回拨省 50%</p>"));
	}
}
