/*
 * Checks AndroidClientInfo's value behavior: equal fields give equal objects and hashes, toString
 * lists all twelve fields in constructor order, and a null field equals only another null.
 */
package app.clientinfo

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidClientInfoTest {

    /**
     * Builds an object with fixed values; only model and mccMnc vary, and either may be null.
     */
    private fun info(model: String? = "Pixel", mccMnc: String? = "26201") = AndroidClientInfo(
        35, model, "hw", "dev", "prod", "build", "maker", "fp", "de_DE", "DE", mccMnc, "42"
    )

    @Test
    fun equalObjectsHaveEqualHashesAndListTheirFieldsInOrder() {
        assertEquals(info(), info())
        assertEquals(info().hashCode(), info().hashCode())
        assertEquals(
            "AndroidClientInfo{sdkVersion=35, model=Pixel, hardware=hw, device=dev, product=prod, " +
                "osBuild=build, manufacturer=maker, fingerprint=fp, locale=de_DE, country=DE, " +
                "mccMnc=26201, applicationBuild=42}",
            info().toString()
        )
    }

    @Test
    fun nullEqualsOnlyNullAndOneDifferingFieldMakesUnequal() {
        assertEquals(info(model = null), info(model = null))
        assertNotEquals(info(model = null), info())
        assertNotEquals(info(), info(model = null))
        // One differing field, here the last digit of mccMnc, is enough to make the objects
        // unequal.
        assertNotEquals(info(), info(mccMnc = "26202"))
        assertFalse(info().equals(null))
        assertFalse(info().equals("AndroidClientInfo"))
    }
}
