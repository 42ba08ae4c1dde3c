package com.da.software.lostintranslationgame;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void smoke() throws Exception {
        assertEquals("Lost in Translation Game", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertEquals(1, RuntimeEnvironment.getApplication().getAssets().open("litgdb.db").available() > 0 ? 1 : 0);
    }
}
