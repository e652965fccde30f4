/*
 * Creates the auth account first and, only if that task succeeds, stores the email and username
 * and opens login; a failed task does nothing.
 */
package galnomex.eventizer.Register

import galnomex.eventizer.FirebaseUtil

class RegisterPresenter (private val registerActivity : RegisterActivity){

    fun registerUser(email: String,
                     password : String,
                     username : String){
        FirebaseUtil.registerUserAuth(email, password).addOnCompleteListener {
            if (it.isSuccessful){
                FirebaseUtil.registerUserDb(email, username)
                registerActivity.goToLoginForm()
            }
        }
    }

}
