/*
 * Downloads a paged ticket list PDF, sending the caller's search filters plus paging values.
 */
package group.flowbird.mpp.pdfDownload

import group.flowbird.mpp.model.customer.CustomerModel

/**
 * This class generate download manager request to get ticket PDF from WebAPI
 */

class TicketsListPDFDownloader(
    customer: CustomerModel,
    webAuthToken: String,
    start: Int,
    rows: Int,
    searchParams: Map<String, String>
) : AbstractTicketPdfDownloader(
    customer,
    webAuthToken,
    generateRequestParams(start, rows, searchParams)
) {

    companion object {
        /**
         * This lives in the companion because it runs while the superclass constructor arguments
         * are evaluated, before any instance exists.
         */
        private fun generateRequestParams(
            start: Int,
            rows: Int,
            searchParams: Map<String, String>
        ): Map<String, String> {
            val newParams = searchParams.toMutableMap()

            // Paging is applied after the copy, so it overrides any "start" or "rows" in
            // searchParams. For example, {"start":"5","q":"x"} with start 0 and rows 20 becomes
            // {"start":"0","q":"x","rows":"20"}.
            newParams.putAll(
                mapOf(
                    "start" to start.toString(),
                    "rows" to rows.toString()
                )
            )
            return newParams
        }
    }
}
