/*
 * Serializable place, given by latitude, longitude and a name, so it can be passed in intents.
 */
package com.solsavio.map.model

import java.io.Serializable

class MapModel(val latitude: Double, val longitude: Double, val name: String) : Serializable
