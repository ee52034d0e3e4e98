package app.context

import l2.a_2
import l2.g_2

/**
 * Every instance passes the same companion Key to its superclass.
 */
class ContextElement (): a_2(Key){
    companion object Key : g_2.c_2<ContextElement>
}
