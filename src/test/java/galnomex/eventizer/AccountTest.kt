/*
 * Robolectric tests of the account screens: sign-up, form checks on registration and login, wrong
 * passwords, staying signed in and logging out. Before each test the user is signed out through
 * FirebaseUtil, and tests that need an account call signUp, which leaves that account signed in.
 * Each form action is followed by idle() so that queued auth and database callbacks run before the
 * asserts. Navigation is checked through the next activity Robolectric recorded as started,
 * because a started activity is not actually run.
 */
package galnomex.eventizer

import android.widget.EditText
import galnomex.eventizer.Login.LoginActivity
import galnomex.eventizer.MainMenu.MainMenuActivity
import galnomex.eventizer.Model.User
import galnomex.eventizer.Register.RegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Auth state is held by FirebaseUtil rather than by any activity, so each test starts with
     * nobody signed in; otherwise LoginActivity skips its form, as
     * signedInUserGoesStraightToMainMenu shows.
     */
    @Before
    fun signedOut() = FirebaseUtil.performLogout()

    /**
     * Drains the main looper after submitting, so the sign-in result has reached LoginPresenter's
     * listener before the caller checks errors, toasts or the next started activity.
     */
    private fun logIn(email: String, password: String): LoginActivity {
        val login = open<LoginActivity>()
        login.type(R.id.emailField, email)
        login.type(R.id.passwordField, password)
        login.click(R.id.loginButton)
        idle()
        return login
    }

    @Test
    fun signUpStoresUserAndGoesToLogin() {
        val login = open<LoginActivity>()
        login.click(R.id.registerButton)
        // The register button only records an intent, so the test builds RegisterActivity from
        // that intent itself.
        val register = Robolectric.buildActivity(RegisterActivity::class.java,
                login.nextStarted(RegisterActivity::class.java)).setup().get()
        // A fresh address makes the lookup by mail find exactly one record, which single()
        // requires.
        val email = uniqueEmail()
        register.type(R.id.usernameField, "Ana")
        register.type(R.id.emailField, email)
        register.type(R.id.passwordField, PASSWORD)
        register.type(R.id.repeatPasswordField, PASSWORD)
        register.click(R.id.registerButton)
        idle()
        // Fails unless a successful registration went back to the login screen.
        register.nextStarted(LoginActivity::class.java)
        val stored = read { FirebaseUtil.getUserByMail(it, email) }.children.single().getValue(User::class.java)
        assertEquals(listOf("Ana", email), listOf(stored.username, stored.email))
    }

    @Test
    fun registerRefusesBlankNameBadEmailShortPasswordAndMismatch() {
        val register = open<RegisterActivity>()
        val fields = listOf(R.id.usernameField, R.id.emailField, R.id.passwordField, R.id.repeatPasswordField)
        // Each field gets a value meant to break one rule: a lone space as the name, an address
        // ending at "@", a short password and a repeat that differs from it.
        fields.zip(listOf(" ", "ana@", "short", "other")).forEach { (id, text) -> register.type(id, text) }
        register.click(R.id.registerButton)
        idle()
        val messages = listOf(R.string.username_validation_error, R.string.mail_validation_error,
                R.string.password_validation_error, R.string.repeat_password_validation_error)
        // Errors are read in the same order as the fields, so each field is compared with its own
        // message; a field with no error gives null and breaks the match.
        assertEquals(messages.map { register.getString(it) }, fields.map { register.findViewById<EditText>(it).error?.toString() })
        assertNull(shadowOf(register).nextStartedActivity)
    }

    @Test
    fun loginRefusesBadEmailAndBlankPassword() {
        // "ana" has no "@" and the password is only spaces, so both fields must show errors.
        val login = logIn("ana", "  ")
        assertEquals(login.getString(R.string.mail_validation_error), login.findViewById<EditText>(R.id.emailField).error?.toString())
        assertEquals(login.getString(R.string.password_validation_error), login.findViewById<EditText>(R.id.passwordField).error?.toString())
        assertNull(shadowOf(login).nextStartedActivity)
        // No toast means the bad-credentials message never appeared.
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun registeredUserLogsIn() {
        val ana = signUp("Ana")
        // signUp leaves the new user signed in; signing out first makes the login form actually
        // run.
        FirebaseUtil.performLogout()
        logIn(ana.email, PASSWORD).nextStarted(MainMenuActivity::class.java)
    }

    @Test
    fun wrongPasswordShowsBadCredentials() {
        val ana = signUp("Ana")
        FirebaseUtil.performLogout()
        val login = logIn(ana.email, "wrongpassword")
        // The failed sign-in reaches the presenter's failure branch, which shows this message as a
        // toast.
        assertEquals(login.getString(R.string.credentials_validation_error), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(login).nextStartedActivity)
    }

    @Test
    fun signedInUserGoesStraightToMainMenu() {
        signUp("Ana")
        // The user from signUp is still signed in, so opening the login screen goes on to the main
        // menu.
        val login = open<LoginActivity>()
        login.nextStarted(MainMenuActivity::class.java)
        // Finishing keeps the login form from coming back when the user presses back.
        assertTrue(login.isFinishing)
    }

    @Test
    fun logOutSignsOutAndShowsLogin() {
        signUp("Ana")
        val menu = open<MainMenuActivity>()
        // The settings menu item is the one that logs out.
        shadowOf(menu).clickMenuItem(R.id.action_settings)
        assertFalse(FirebaseUtil.checkAuth())
        menu.nextStarted(LoginActivity::class.java)
        assertTrue(menu.isFinishing)
    }
}
