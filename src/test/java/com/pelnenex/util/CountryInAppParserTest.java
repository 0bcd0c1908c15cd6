/*
 * Checks that CountryInAppParser answers false until loadInAppCountries has run, and then matches
 * the SIM country set on Robolectric's telephony shadow against the loaded list.
 */
package com.pelnenex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class CountryInAppParserTest {

	@Test
	public void checkInAppCountryMatchesTheSimCountryAgainstTheLoadedList() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		CountryInAppParser parser = new CountryInAppParser(app);
		// The country is set before loading, so the first false comes from the empty list and not
		// from an unknown country.
		sim.setSimCountryIso("US");
		assertFalse("nothing loaded yet", parser.checkInAppCountry());

		parser.loadInAppCountries();
		assertTrue(parser.checkInAppCountry());
		sim.setSimCountryIso("JP");
		assertFalse(parser.checkInAppCountry());
		// An empty SIM country gives the code "wr", which finds no match.
		sim.setSimCountryIso("");
		assertEquals("wr", parser.getCountryCode());
		assertFalse(parser.checkInAppCountry());
	}
}
