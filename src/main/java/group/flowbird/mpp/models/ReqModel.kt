/*
 * Empty abstract base that request models such as UpdateTokenReqModel extend.
 */
package group.flowbird.mpp.models

abstract class ReqModel {


}
