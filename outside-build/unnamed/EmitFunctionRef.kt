package unnamed

/** Unbound reference to [ValueEmitter.emit], passed on as a suspending function value. */
val EMITTER = ValueEmitter::emit
