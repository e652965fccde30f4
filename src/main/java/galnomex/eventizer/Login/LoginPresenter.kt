package galnomex.eventizer.Login

import galnomex.eventizer.FirebaseUtil

class LoginPresenter (private val loginActivity : LoginActivity){

    fun performLogin(email: String, password : String){
        // The main menu opens only once the sign-in succeeds; a failed one keeps the form open
        // with the bad-credentials message.
        FirebaseUtil.performLogin(email, password).addOnCompleteListener {
            if (it.isSuccessful){
                loginActivity.goToMainMenu()
            } else {
                loginActivity.showBadCredentialsMessage()
            }
        }
    }

}
