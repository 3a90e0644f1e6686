// Stand-in for the page initialiser of an outside SDK that Settings calls on opening (its code is not
// in the tree and it returns nothing): it has no work to do here.
package appcore.util.common.helper

object PageInitializer {
    fun initialize() {}
}
