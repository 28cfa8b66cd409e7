/*
 * Stores a UserModel in ACache under "user" and checks that uPass and grade come back. It then
 * checks that putting null under a key reads back as null, and that clear() removes the earlier
 * entry. Each step calls ACache.get again on the Robolectric application instead of keeping one
 * instance.
 */
package com.fu.ktalk.utils;

import com.fu.ktalk.model.UserModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    @Test
    public void userSurvivesTheCacheAndNullOrClearEmptiesIt() {
        UserModel um = new UserModel();
        um.uPass = "42";
        um.grade = 3;
        ACache.get(RuntimeEnvironment.getApplication()).put("user", um);
        UserModel back = (UserModel) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user");
        assertEquals("42", back.uPass);
        assertEquals(3, back.grade);

        ACache.get(RuntimeEnvironment.getApplication()).put("tempRoom", null);
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsObject("tempRoom"));
        ACache.get(RuntimeEnvironment.getApplication()).clear();
        assertNull(ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user"));
    }
}
