package unnamed

class SessionKey2(val session: RoundRectParams) : ShapeOutline() {
    // A path is only built when the rounded rectangle cannot be drawn directly
    val sessionPath: CachedPath? = if (!session.isSimple()) createCachedPath().apply {
        addRoundRect(session)
    } else null

    /**
     * Equality and hash depend only on session, so sessionPath never affects them.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is SessionKey2 && this.session == other.session)

    override fun hashCode(): Int = session.hashCode()

    /**
     * The wire form keeps only the four edges and drops the corner rounding.
     */
    override fun toWire(): SelectionRange =
        SelectionRange(session.left, session.top, session.right, session.bottom)
}
