/*
 * Visits one graph node for a GraphVisitor: it resets dirty nodes, visits the node's own child
 * edges, then visits edges of each ancestor frame.
 */
package unnamed

class TreeWalkLambda(
        private val visitor: GraphVisitor,
) : (GraphNode) -> Unit {
    override fun invoke(node: GraphNode) {
        // Nodes whose visitIndex is Int.MAX_VALUE are skipped entirely.
        if (node.visitIndex != Int.MAX_VALUE) {
            if (node.state.dirty) {
                node.reset()
            }

            for (x in node.state.directChildren) {
                GraphVisitor.visitEdge(visitor, x.key, (x.value as Number).toInt(), node.frame)
            }
            // The !! requires the node's frame to have a parent, and the loop stops at the root's
            // frame without visiting its edges.
            var current = node.frame.parent!!
            // Walk up from the node's parent until the root's frame is reached
            while (current != visitor.root.frame) {
                for (x in visitor.edgesOf(current).keys) {
                    GraphVisitor.visitEdge(visitor, x, visitor.countOf(current, x), current)
                }
                current = current.parent!!
            }
        }
    }
}
