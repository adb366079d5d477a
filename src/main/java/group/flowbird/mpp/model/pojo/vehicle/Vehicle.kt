/*
 * Sealed root that makes every vehicle kind Serializable and a BusinessObject.
 */
package group.flowbird.mpp.model.pojo.vehicle

import group.flowbird.mpp.reimpl.webservices.BusinessObject

import java.io.Serializable

sealed class Vehicle : Serializable, BusinessObject
