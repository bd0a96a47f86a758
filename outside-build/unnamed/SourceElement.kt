/*
 * Creates SourceNodes holding this element's source. On update, it moves the node's registration
 * from the old source's tracker to the new one when those sources are TrackedSource. Equality and
 * hashing depend only on source.
 */
package unnamed

internal class SourceElement(val source: ModifierSource) : ModifierElement() {

  override fun equals(other: Any?): Boolean {
    return if (this !== other) {
      other is SourceElement && source == other.source
    } else {
      true
    }
  }

  override fun createNode() = SourceNode().apply {
    source = this@SourceElement.source
  }

  override fun updateNode(node: ModifierNode) {
    node as SourceNode
    node.source.let {
      if (it is TrackedSource) {
        // The node is unregistered from its old tracker before its source is replaced.
        it.tracker.unregister(node)
      }
    }
    source.let { newInstance ->
      if (newInstance is TrackedSource) {
        newInstance.tracker.register(node)
      }

      node.source = newInstance
    }
  }

  override fun hashCode() = source.hashCode()
}
