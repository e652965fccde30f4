/*
 * Message record with defaults for every property, so it has a no-argument constructor. important
 * is false unless set.
 */
package galnomex.eventizer.Model

data class Message (var id: String = "",
                    var sender: String = "",
                    var text: String = "",
                    var timestamp: String = "",
                    var important: Boolean = false)
