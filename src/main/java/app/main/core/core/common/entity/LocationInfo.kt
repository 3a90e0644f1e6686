package app.main.core.core.common.entity

/**
 * The last location fix of the AMap wrapper: status 1 is a fix with an address, 0 a failure.
 */
class LocationInfo(
    var status: Int = 0,
    var city: String? = null,
    var province: String? = null,
    var district: String? = null,
    var aoiName: String? = null,
    var adCode: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0
)
