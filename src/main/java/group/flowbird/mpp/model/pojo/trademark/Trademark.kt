/*
 * Collects deployment countries keyed by country code and looks them up by code.
 */
package group.flowbird.mpp.model.pojo.trademark

import group.flowbird.mpp.reimpl.webservices.BusinessObject

class Trademark : BusinessObject {

    private val deploymentCountryMap = HashMap<String, DeploymentCountry>()

    fun addDeploymentCountry(deploymentCountry: DeploymentCountry) {
        // A second country with the same code replaces the first.
        deploymentCountryMap[deploymentCountry.countryCode] = deploymentCountry
    }

    fun getDeploymentCountriesCodesList(): List<String> {
        return if (deploymentCountryMap.isNotEmpty()) {
            ArrayList(deploymentCountryMap.keys)
        } else {
            listOf()
        }
    }

    fun getDeploymentCountry(countryCode: String?): DeploymentCountry? {
        // A null code skips the lookup and yields null, and an unknown code also yields null.
        countryCode?.apply {
            return deploymentCountryMap[countryCode]
        }
        return null
    }
}
