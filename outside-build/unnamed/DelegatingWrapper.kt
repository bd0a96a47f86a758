/*
 * Acts as an ArgumentBase view of a wrapped CoreWrapper, forwarding name, compilation, resolution,
 * hashing and text form to it unchanged. The secondary constructors build that CoreWrapper from a
 * name, a function and one or more arguments.
 */
package unnamed

class DelegatingWrapper(val delegate: CoreWrapper) : ArgumentBase() {
    override fun getName(): String {
        return delegate.getName()
    }

    override fun compile(context: CompileContext): Function1<*, *> {
        return delegate.compile(context)
    }

    override fun resolve(context: EvaluationContext): ProtoSet {
        return delegate.resolve(context)
    }

    /**
     * Equal to another wrapper whose delegate is equal, or to a bare CoreWrapper equal to this
     * delegate; hashCode returns the delegate's hash, matching both cases.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return if (other is DelegatingWrapper) {
            delegate == other.delegate
        } else other is CoreWrapper && delegate == other
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }

    override fun toString(): String {
        return delegate.toString()
    }

    constructor(name: String, function: Function1<*, *>, qs: Array<Argument>) : this(CoreWrapper(name, function, qs))
    constructor(name: String, function: Function1<*, *>, q: Argument) : this(name, function, arrayOf<Argument>(q))
    constructor(name: String, function: Function1<*, *>, q: Argument, q1: Argument) : this(name, function, arrayOf<Argument>(q, q1))
    /**
     * The first argument is placed ahead of the varargs converted by Argument.toArgs.
     */
    constructor(name: String, function: Function1<*, *>, xo: ArgumentBase, vararg os: Any?): this(name, function, arrayOf<Argument>(xo, *Argument.toArgs(os)))
}
