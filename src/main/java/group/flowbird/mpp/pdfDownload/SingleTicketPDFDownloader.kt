/*
 * Downloads one ticket PDF by passing just its id as the request parameter.
 */
package group.flowbird.mpp.pdfDownload

import group.flowbird.mpp.model.customer.CustomerModel

class SingleTicketPDFDownloader(
    customer: CustomerModel,
    webAuthToken: String,
    ticketId: String
) : AbstractTicketPdfDownloader(
    customer,
    webAuthToken,
    mapOf("id" to ticketId)
)
