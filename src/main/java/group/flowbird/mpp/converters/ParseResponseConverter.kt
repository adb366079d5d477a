/*
 * Turns an XML response body into a result by parsing it into a DOM document and handing that
 * document to a parser chosen by its class. The parser class is fixed at construction, and each
 * convert call reads the body, builds a new parser and returns what it parses. A ParsingException
 * is printed and yields null, so callers get a null body instead of an error.
 */
package group.flowbird.mpp.converters

import group.flowbird.mpp.parcers.AParser
import group.flowbird.mpp.parcers.AutoRenewUpdateOrderParser
import group.flowbird.mpp.parcers.FineConfirmationAlertDetailsParser
import group.flowbird.mpp.parcers.FineDetailsParser
import group.flowbird.mpp.parcers.OrderParser
import group.flowbird.mpp.parcers.ParkingSessionListParser
import group.flowbird.mpp.parcers.ParkingTicketsListParser
import group.flowbird.mpp.parcers.PosParser
import group.flowbird.mpp.parcers.StringParser
import group.flowbird.mpp.reimpl.webservices.ParsingException
import group.flowbird.mpp.reimpl.webservices.parser.ParserXml

import java.io.IOException

import okhttp3.ResponseBody

import org.w3c.dom.Node

import retrofit2.Converter

class ParseResponseConverter<Result : Any, Pars : AParser<Result>>(private val initClass: Class<out Pars>) : Converter<ResponseBody, Result> {

    private fun createParser(node: Node, c: Class<*>): Pars {
        // Only the eight listed parser classes are supported, and matching is by exact class, so
        // even a subclass of one of them reaches the IllegalArgumentException branch. The
        // unchecked cast relies on the class passed in matching Pars.
        return when {
            (c == OrderParser::class.java) -> OrderParser(node)
            (c == FineConfirmationAlertDetailsParser::class.java) -> FineConfirmationAlertDetailsParser(node)
            (c == StringParser::class.java) -> StringParser(node)
            (c == FineDetailsParser::class.java) -> FineDetailsParser(node)
            (c == ParkingTicketsListParser::class.java) -> ParkingTicketsListParser(node)
            (c == AutoRenewUpdateOrderParser::class.java) -> AutoRenewUpdateOrderParser(node)
            (c == PosParser::class.java) -> PosParser(node)
            (c == ParkingSessionListParser::class.java) -> ParkingSessionListParser(node)
            else -> {
                throw IllegalArgumentException("No such Parser")
            }
        } as Pars
    }


    @Throws(IOException::class)
    override fun convert(responseBody: ResponseBody): Result? {
        return try {
            val document = ParserXml.parse(responseBody.string())
            val parser = createParser(document, initClass)
            parser.parse()
        } catch (e: ParsingException) {
            e.printStackTrace()
            null
        }
    }
}
