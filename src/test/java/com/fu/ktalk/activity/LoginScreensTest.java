/*
 * Tests of the login hub, e-mail login, registration, the facebook login mode and the
 * forgotten-password link. open() builds and sets up a screen and drains the main looper. next()
 * drains it again and takes the next started intent. loading() asserts that intent opens
 * LoadingActivity and returns its user. passwordNotKept() reads the password back from the
 * preferences and from the cached user.
 */
package com.fu.ktalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fu.ktalk.R;
import com.fu.ktalk.model.UserModel;
import com.fu.ktalk.utils.ACache;
import com.fu.ktalk.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static Intent next(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets posted work start its activity; the intent is taken off the queue, and
        // null comes back when nothing started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static UserModel loading(Activity a) {
        Intent i = next(a);
        assertEquals(LoadingActivity.class.getName(), i.getComponent().getClassName());
        return (UserModel) i.getSerializableExtra("user");
    }

    /** Signed in: neither the preferences nor the cached user keep the password. */
    private static void passwordNotKept(Activity a) {
        // The stored "password" preference must read as the empty string.
        assertEquals("", PreferencesUtils.getString(a, "password"));
        assertNull(((UserModel) ACache.get(a).getAsObject("user")).keyWord);
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        T a = Robolectric.buildActivity(c, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void hubShowsAndOpensEmailLogin() {
        LoginActivity a = open(LoginActivity.class, null);
        // Opening the hub starts nothing by itself.
        assertNull(next(a));
        a.findViewById(R.id.login_email).performClick();
        assertEquals(Login_EmailActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void emailLogin() {
        Login_EmailActivity a = open(Login_EmailActivity.class, null);
        ((TextView) a.findViewById(R.id.user_email)).setText("ann@mail.example");
        // Called directly with a null view, as the handler is invoked without one here; with only
        // the e-mail filled, it shows a toast and starts nothing.
        a.emailLogin(null);
        assertEquals("email and pass is null", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        ((TextView) a.findViewById(R.id.user_pass)).setText("pw1");
        a.emailLogin(null);
        // The user handed to LoadingActivity has the typed e-mail as its name.
        assertEquals("ann@mail.example", loading(a).uName);
        passwordNotKept(a);
    }

    @Test
    public void emailLoginTakesNameFromRegister() {
        // A "username" extra, as the register screen passes it, prefills the e-mail field.
        Login_EmailActivity a = open(Login_EmailActivity.class, new Intent().putExtra("username", "cy@mail.example"));
        assertEquals("cy@mail.example", ((TextView) a.findViewById(R.id.user_email)).getText().toString());
    }

    @Test
    public void registerThenLogin() {
        RegisterActivity a = open(RegisterActivity.class, null);
        ((TextView) a.findViewById(R.id.r_email_et)).setText("bob@mail.example");
        a.findViewById(R.id.r_sign_up).performClick();
        // Idling lets the click's toast be shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.r_password_et)).setText("pw2");
        a.findViewById(R.id.r_sign_up).performClick();
        assertEquals("bob@mail.example", loading(a).uName);
        passwordNotKept(a);
    }

    @Test
    public void facebookModeLogsIn() {
        // In "login_mode" facebook the hub logs in with no input, handing LoadingActivity a user
        // with a password. The token is kept both in App.Fbtoken and in the "fbtoken" preference.
        LoginActivity a = open(LoginActivity.class, new Intent().putExtra("login_mode", "facebook"));
        UserModel um = loading(a);
        assertNotNull(um.uPass);
        assertNotNull(App.Fbtoken);
        assertEquals(App.Fbtoken, PreferencesUtils.getString(a, "fbtoken"));
    }

    @Test
    public void forgotPasswordOpensPlatformPage() {
        Login_EmailActivity a = open(Login_EmailActivity.class, null);
        TextView pass = a.findViewById(R.id.user_pass);
        // A lone ACTION_UP one pixel inside the password field's right edge and one pixel from its
        // top opens the page.
        pass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pass.getWidth() - 1, 1, 0));
        Intent i = next(a);
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        // The page opens as an ACTION_VIEW intent carrying that URL.
        assertEquals("https://sdkapi.app.example/?act=usercenter.findpassword", i.getDataString());
    }
}
