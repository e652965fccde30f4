/*
 * Signs the user out through FirebaseUtil, then sends the activity back to login.
 */
package galnomex.eventizer.MainMenu

import galnomex.eventizer.FirebaseUtil

class MainMenuPresenter (val mainMenuActivity: MainMenuActivity){

    fun performLogout() {
        FirebaseUtil.performLogout()
        mainMenuActivity.goToLoginForm()
    }
}
