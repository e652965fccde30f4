/*
 * Mutable user record; every field defaults to empty or false.
 */
package galnomex.eventizer.Model

data class User(var id: String = "",
                var username: String = "",
                var email: String = "",
                var member: Boolean = false)
