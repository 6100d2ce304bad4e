// Stands in for AMap's search SDK (com.amap.api.services) coordinate.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)
