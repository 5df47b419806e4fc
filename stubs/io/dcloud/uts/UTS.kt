// Stand-in for the uni-app Android runtime's UTS types (io.dcloud.uts), the host that loads this
// module and that no registry serves: only the members this module calls.
package io.dcloud.uts

open class UTSObject

open class UTSJSONObject

abstract class UTSCallback {
    abstract fun invoke(vararg args: Any?): Any?
}

open class UTSArray<E> : ArrayList<E>() {
    val length: Number get() = size

    fun includes(element: E): Boolean = contains(element)

    fun push(element: E): Number {
        add(element)
        return size
    }
}

fun <E> utsArrayOf(vararg elements: E): UTSArray<E> = UTSArray<E>().apply { addAll(elements) }

/** Built from [key, value] pairs, as JavaScript's Map is. */
@Suppress("UNCHECKED_CAST")
open class Map<K, V>(entries: UTSArray<UTSArray<*>>) : LinkedHashMap<K, V>() {
    init {
        entries.forEach { put(it[0] as K, it[1] as V) }
    }
}

object UTSNumber {
    fun from(value: Number): Number = value
}

/** Numeric equality across Number kinds; false when either side is null. */
fun numberEquals(a: Number?, b: Number?): Boolean = a != null && b != null && a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

object Date {
    fun now(): Number = System.currentTimeMillis()
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}
