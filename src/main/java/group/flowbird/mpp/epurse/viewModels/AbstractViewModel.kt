package group.flowbird.mpp.epurse.viewModels

/**
 * Common base class of the EPurse ViewModels.
 */
abstract class AbstractViewModel
