/*
 * Event record whose properties all default to empty strings, which gives it a no-argument
 * constructor. Coordinates, date and time are kept as strings, and Serializable lets it go into an
 * Intent extra.
 */
package galnomex.eventizer.Model

import java.io.Serializable

data class Event (var id: String = "",
                  var admin: String = "",
                  var title: String = "",
                  var description: String = "",
                  var latitude: String = "",
                  var longitude: String = "",
                  var date: String = "",
                  var time: String = "") : Serializable
