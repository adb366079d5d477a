package group.flowbird.mpp.epurse.di

/**
 * Header names read and set by BasicAuthInterceptor.
 */
const val HEADER_AUTH_KEY = "Authorization"

const val HEADER_BRAND_KEY = "X-MPP-Brand"
