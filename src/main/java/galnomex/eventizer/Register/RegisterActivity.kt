/*
 * Shows the registration form, checks its fields when the register button is clicked, and hands
 * valid input to a presenter, which calls goToLoginForm once sign-up succeeds. onCreate must set
 * the layout before adding rules and create the presenter before clicks arrive.
 */
package galnomex.eventizer.Register

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.widget.Button
import android.widget.EditText

import com.basgeekball.awesomevalidation.AwesomeValidation
import com.basgeekball.awesomevalidation.ValidationStyle

import galnomex.eventizer.Login.LoginActivity
import galnomex.eventizer.R

class RegisterActivity : AppCompatActivity(){

    private lateinit var registerPresenter : RegisterPresenter
    /**
     * Nullable, but set at the start of onCreate, so the click handler's !! holds.
     */
    private var awesomeValidation : AwesomeValidation? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        awesomeValidation = AwesomeValidation(ValidationStyle.BASIC)
        setContentView(R.layout.activity_register)
        // Runs after setContentView because findViewById finds the form's fields only once the
        // layout is set.
        addValidation()

        registerPresenter = RegisterPresenter(this)
        listenersSetup()
    }

    private fun listenersSetup(){
        findViewById<Button>(R.id.registerButton).setOnClickListener {
            // Checks every rule from addValidation; if any fails, nothing reaches the presenter.
            if (awesomeValidation!!.validate()){
                // Argument order email, password, username matches registerUser.
                registerPresenter.registerUser(findViewById<EditText>(R.id.emailField).text.toString(),
                    findViewById<EditText>(R.id.passwordField).text.toString(),
                    findViewById<EditText>(R.id.usernameField).text.toString())
            }
        }
    }

    /**
     * Called by the presenter after a successful sign-up.
     */
    fun goToLoginForm(){
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    private fun addValidation(){
        // Needs at least one non-space character, so whitespace-only usernames fail.
        awesomeValidation?.addValidation(findViewById<EditText>(R.id.usernameField), "(?m)^\\s*\\S+[\\s\\S]*$", this.getString(R.string.username_validation_error))
        awesomeValidation?.addValidation(findViewById<EditText>(R.id.emailField), Patterns.EMAIL_ADDRESS, this.getString(R.string.mail_validation_error))
        // Any eight or more characters.
        val regexPassword = ".{8,}"
        awesomeValidation?.addValidation(findViewById<EditText>(R.id.passwordField), regexPassword, this.getString(R.string.password_validation_error))
        // Repeat field must match the password field's text.
        awesomeValidation?.addValidation(findViewById<EditText>(R.id.repeatPasswordField), findViewById<EditText>(R.id.passwordField), this.getString(R.string.repeat_password_validation_error))
    }
}
