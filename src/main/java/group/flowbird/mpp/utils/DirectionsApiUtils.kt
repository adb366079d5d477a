/*
 * Converts a WebDirectionsResult into the Google Maps client model DirectionsResult. It first
 * walks the geocoded waypoints, then nests through routes, legs and steps, building new model
 * objects and copying fields across. String codes are turned into enums by linear search. Geocoder
 * status is matched by constant name, while address types and travel mode are matched by their URL
 * value with UNKNOWN excluded. A string with no match leaves the enum field unset, or is left out
 * of the list.
 */
package group.flowbird.mpp.utils

import com.google.maps.model.AddressType
import com.google.maps.model.DirectionsLeg
import com.google.maps.model.DirectionsResult
import com.google.maps.model.DirectionsRoute
import com.google.maps.model.DirectionsStep
import com.google.maps.model.Distance
import com.google.maps.model.Duration
import com.google.maps.model.EncodedPolyline
import com.google.maps.model.GeocodedWaypoint
import com.google.maps.model.GeocodedWaypointStatus
import com.google.maps.model.TravelMode

import group.flowbird.mpp.rest.WebDirectionsResult

class DirectionsApiUtils {
    companion object {
        fun webResultToApiResult(webResult: WebDirectionsResult): DirectionsResult {
            val result = DirectionsResult()


            var geocodedWaypoints: MutableList<GeocodedWaypoint> = ArrayList()
            for (webGeocodedWaypoint in webResult.geocodedWaypoints) {
                val geocodedWaypoint: GeocodedWaypoint = GeocodedWaypoint()
                // The first constant whose name equals the web string wins, for example "OK" gives
                // GeocodedWaypointStatus.OK. With no match, geocoderStatus is left unassigned.
                for (status in GeocodedWaypointStatus.values()) {
                    if (status.name == webGeocodedWaypoint.geocoderStatus) {
                        geocodedWaypoint.geocoderStatus = status
                        break
                    }
                }
                geocodedWaypoint.placeId = webGeocodedWaypoint.placeId
                // When the web waypoint has no types, types stays unassigned here rather than
                // being set to an empty array.
                if (null != webGeocodedWaypoint.types) {
                    val addressTypes: MutableList<AddressType> = ArrayList()
                    for (webAddressType in webGeocodedWaypoint.types) {
                        for (addressType in AddressType.values()) {
                            // UNKNOWN is never produced, and web strings that match no constant
                            // are dropped, so the resulting array can be shorter than the web
                            // list.
                            if (addressType != AddressType.UNKNOWN) {
                                if (addressType.toUrlValue() == webAddressType) {
                                    addressTypes.add(addressType)
                                    break
                                }
                            }
                        }
                    }
                    geocodedWaypoint.types = addressTypes.toTypedArray()
                }
                geocodedWaypoints.add(geocodedWaypoint)
            }
            result.geocodedWaypoints = geocodedWaypoints.toTypedArray()

            var routes: MutableList<DirectionsRoute> = ArrayList()
            for (webRoute in webResult.routes) {
                val route: DirectionsRoute = DirectionsRoute()

                route.bounds = webRoute.bounds
                route.copyrights = webRoute.copyrights
                var legs: MutableList<DirectionsLeg> = ArrayList()
                for (webLeg in webRoute.legs) {
                    val leg: DirectionsLeg = DirectionsLeg()
                    leg.endAddress = webLeg.endAddress
                    leg.startAddress = webLeg.startAddress

                    leg.duration = Duration()
                    // The web value goes into inSeconds and the text into humanReadable; distance
                    // below does the same with inMeters.
                    leg.duration.inSeconds = webLeg.duration.value
                    leg.duration.humanReadable = webLeg.duration.text
                    leg.distance = Distance()
                    leg.distance.inMeters = webLeg.distance.value
                    leg.distance.humanReadable = webLeg.distance.text

                    var steps: MutableList<DirectionsStep> = ArrayList()
                    for (webStep in webLeg.steps) {
                        val step: DirectionsStep = DirectionsStep()
                        step.duration = Duration()
                        step.duration.inSeconds = webStep.duration.value
                        step.duration.humanReadable = webStep.duration.text
                        step.distance = Distance()
                        step.distance.inMeters = webStep.distance.value
                        step.distance.humanReadable = webStep.distance.text
                        step.endLocation = webStep.endLocation
                        step.startLocation = webStep.startLocation
                        // When the web step has no polyline, the encoded polyline is built from
                        // null points.
                        step.polyline = EncodedPolyline(webStep.polyline?.points)
                        // Unlike the waypoint status, travel mode is compared through toUrlValue;
                        // if nothing matches, travelMode is left unassigned.
                        for (travelMode in TravelMode.values()) {
                            if (travelMode != TravelMode.UNKNOWN) {
                                if (travelMode.toUrlValue() == webStep.travel_mode) {
                                    step.travelMode = travelMode
                                    break
                                }
                            }
                        }
                        steps.add(step)
                    }
                    leg.steps = steps.toTypedArray()
                    legs.add(leg)
                }
                route.legs = legs.toTypedArray()
                // The route-level polyline is rebuilt the same way as each step's polyline.
                route.overviewPolyline = EncodedPolyline(webRoute.overviewPolyline?.points)
                routes.add(route)
            }
            result.routes = routes.toTypedArray()
            return result
        }
    }
}
