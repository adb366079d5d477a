/*
 * Empty base type that view model classes such as BottomNavigationItem extend.
 */
package group.flowbird.mpp.viewModels

abstract class AbstractViewModel
