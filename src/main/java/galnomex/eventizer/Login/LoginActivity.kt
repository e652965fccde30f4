/*
 * Login screen that checks the email and password fields with AwesomeValidation and passes valid
 * input to LoginPresenter. When FirebaseUtil reports an existing session, it opens the main menu
 * instead and closes itself. showBadCredentialsMessage and goToMainMenu are public, so code
 * outside this class can call them.
 */
package galnomex.eventizer.Login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.widget.Toast
import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle
import galnomex.eventizer.FirebaseUtil
import galnomex.eventizer.MainMenu.MainMenuActivity
import galnomex.eventizer.R
import galnomex.eventizer.Register.RegisterActivity
import android.content.Intent
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity() {

    private lateinit var loginPresenter: LoginPresenter
    private var awesomeValidation: AwesomeValidation? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        setContentView(R.layout.activity_login)
        // This must run after setContentView, because the synthetic emailField and passwordField
        // only resolve once the layout is inflated, and after awesomeValidation is assigned, or
        // the safe calls silently add no rules.
        addValidation()

        loginPresenter = LoginPresenter(this)

        // An already authenticated user goes straight to the main menu, and this screen, whose
        // buttons get no click listeners, is closed so that back does not return to it.
        if (!FirebaseUtil.checkAuth()) {
            listenersSetup()
        } else {
            goToMainMenu()
            finish()
        }
    }

    private fun listenersSetup() {
        loginButton.setOnClickListener {
            // The presenter is reached only when both field rules pass.
            if (awesomeValidation!!.validate()) {
                loginPresenter.performLogin(emailField.text.toString(),passwordField.text.toString())
            }
        }

        registerButton.setOnClickListener {
            goToRegisterForm()
        }
    }

    fun showBadCredentialsMessage() {
        Toast.makeText(this, getString(R.string.credentials_validation_error), Toast.LENGTH_SHORT).show()
    }

    fun goToMainMenu() {
        val intent = Intent (this, MainMenuActivity::class.java)
        startActivity(intent)
    }

    private fun goToRegisterForm() {
        val intent = Intent (this, RegisterActivity::class.java)
        startActivity(intent)
    }

    private fun addValidation() {
        awesomeValidation?.addValidation(emailField, Patterns.EMAIL_ADDRESS, getString(R.string.mail_validation_error));
        // This accepts any text containing at least one non-whitespace character, so "   " is
        // rejected while " a" passes.
        awesomeValidation?.addValidation(passwordField, "(?m)^\\s*\\S+[\\s\\S]*$", getString(R.string.password_validation_error));
    }
}
