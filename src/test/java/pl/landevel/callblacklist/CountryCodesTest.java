package pl.landevel.callblacklist;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CountryCodesTest {

    @Test
    public void aCallingCodeGivesItsCountryAndAnUnknownCodeGivesNothing() {
        assertEquals("Poland", CountryCodes.lookupCountry("48", RuntimeEnvironment.getApplication()));
        assertEquals("Czechia", CountryCodes.lookupCountry("420", RuntimeEnvironment.getApplication()));
        assertEquals("", CountryCodes.lookupCountry("999", RuntimeEnvironment.getApplication()));
    }
}
