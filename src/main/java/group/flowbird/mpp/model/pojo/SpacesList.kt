/*
 * Wraps a list of space strings; serialization also needs the list instance itself to be
 * serializable.
 */
package group.flowbird.mpp.model.pojo

import java.io.Serializable

data class SpacesList(val spaces: List<String>) : Serializable
