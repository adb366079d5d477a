/*
 * Wraps a ChooseCardTypeFragment as a one-argument callable. Invoking it with a CardType calls
 * goToCardRegistration on that fragment. The overrides report the target method's name, its JVM
 * signature and its owner class for reflection.
 */
package group.flowbird.mpp.fragments

import group.flowbird.mpp.enumeration.CardType
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class CardRegistrationReference(private val receiver: ChooseCardTypeFragment) : FunctionReference(1, receiver), (CardType) -> Any? {
    override fun invoke(type: CardType) {
        (this.receiver as ChooseCardTypeFragment).goToCardRegistration(type)
    }

    override fun getSignature(): String {
        return "goToCardRegistration(Lgroup/flowbird/mpp/enumeration/CardType;)V"
    }
    override val name: String
        get() = "goToCardRegistration"
    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(ChooseCardTypeFragment::class.java)
    }

}
