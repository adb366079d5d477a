/*
 * Marker interface that fixes the generic recycler adapter contract to CountryHolder view holders.
 */
package group.flowbird.mpp.activities

import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.interfaces.RecyclerViewAdapterInterface

interface CountryAdapterInterface: RecyclerViewAdapterInterface<CountryHolder>
