/*
 * Declares a marker Dependencies interface and a Provider that builds an EPurseFeature from
 * EPurseFeature.Dependencies.
 */
package group.flowbird.mpp.features

import group.flowbird.mpp.features.ePurse.EPurseFeature

interface BaseDynamicFeature {

    interface Dependencies

    interface Provider {
        fun get(dependencies: EPurseFeature.Dependencies): EPurseFeature
    }
}
