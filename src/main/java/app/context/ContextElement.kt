/*
 * Stateless marker element that coroutines can carry and find via context[Key].
 */
package app.context

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class ContextElement (): AbstractCoroutineContextElement(Key){
    /**
     * Shared key, so a later element with it replaces an earlier one.
     */
    companion object Key : CoroutineContext.Key<ContextElement>
}
