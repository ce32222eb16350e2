/*
 * Loads the rate list from the test server for an account and checks that the search field narrows
 * it. The list is first awaited until all 12 rates are there. Each text change is then checked at
 * once with no wait, so the narrowing happens on the text change itself.
 */
package com.elrara.call.more.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrara.call.AppTest;
import com.elrara.call.TestServer;
import com.elrara.call.ui.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TariffSearchActivityTest extends AppTest {

	@Test
	public void listsTheServersRatesAndNarrowsThemToWhatIsTyped() throws Exception {
		TestServer.start();
		account("13600000141");
		TariffSearchActivity screen = Robolectric.buildActivity(TariffSearchActivity.class).setup().get();
		ListView rates = (ListView) screen.findViewById(R.id.listvalue);
		assertTrue(waitFor(() -> rates.getAdapter().getCount() == 12));

		((EditText) screen.findViewById(R.id.editText)).setText("广州");
		assertEquals(1, rates.getAdapter().getCount());
		shadowOf(rates).populateItems();
		// Each row shows the place with its prefix in brackets, and the rate per minute;
		// populateItems creates the row views read here.
		assertEquals("广州（020）", ((TextView) rates.getChildAt(0).findViewById(R.id.name_priex)).getText().toString());
		assertEquals("0.08元/分钟", ((TextView) rates.getChildAt(0).findViewById(R.id.money)).getText().toString());
		((EditText) screen.findViewById(R.id.editText)).setText("02");
		// The shorter text 02 keeps 9 of the 12 rates, where the city name kept 1.
		assertEquals(9, rates.getAdapter().getCount());
	}
}
